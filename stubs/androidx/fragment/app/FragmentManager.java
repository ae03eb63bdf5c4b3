// Stand-in for androidx FragmentManager: used only as a type.
package androidx.fragment.app;

public class FragmentManager {
}
