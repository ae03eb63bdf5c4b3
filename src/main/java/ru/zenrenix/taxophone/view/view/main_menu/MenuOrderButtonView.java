package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Order button. The menu listens to it, but no event of it is known. */
public class MenuOrderButtonView extends BaseFormView {

    public MenuOrderButtonView(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
