package base;

import android.app.Fragment;
import android.content.Context;

/** The app's fragment base, on the platform's fragment machinery (androidx is not served). */
public class BaseFragment extends Fragment {

    /** The context the fragment is attached to; throws while it is detached. */
    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }
}
