package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu implements its listener; nothing in the app creates it. */
public class SpecialServicesView extends BaseFormView {

    public SpecialServicesView(Context context) {
        super(context);
    }

    public interface SpecialServicesListener {
        void onScreenChanged();

        void onNothingSelected();
    }
}
