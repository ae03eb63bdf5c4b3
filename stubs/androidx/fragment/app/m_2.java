// Stand-in for androidx FragmentManager (R8 name m): used only as a type.
package androidx.fragment.app;

public class m_2 {
}
