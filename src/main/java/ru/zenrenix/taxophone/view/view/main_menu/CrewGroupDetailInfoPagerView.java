package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Pager over the details of a crew group, shown in the menu's main container. */
public class CrewGroupDetailInfoPagerView extends BaseFormView {

    public CrewGroupDetailInfoPagerView(Context context) {
        super(context);
    }
}
