package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu implements its listener; nothing in the app creates it. */
public class PreOrderView extends BaseFormView {

    public PreOrderView(Context context) {
        super(context);
    }

    public interface PreOrderListener {
        void disableScrolling();

        void unlockPagerScroll();
    }
}
