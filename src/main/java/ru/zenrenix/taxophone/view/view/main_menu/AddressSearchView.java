package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu implements its listener; nothing in the app creates it. */
public class AddressSearchView extends BaseFormView {

    public AddressSearchView(Context context) {
        super(context);
    }

    public interface AddressSearchListener {
        void onBackClicked();
    }
}
