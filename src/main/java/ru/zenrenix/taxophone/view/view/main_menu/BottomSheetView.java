package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu implements its listener; nothing in the app creates it. */
public class BottomSheetView extends BaseFormView {

    public BottomSheetView(Context context) {
        super(context);
    }

    public interface SheetListener {
        void onPrepared();

        void onHidden();
    }
}
