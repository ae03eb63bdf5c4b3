package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import menu.MenuMessage;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu implements its listener; nothing in the app creates it. */
public class RouteView extends BaseFormView {

    public RouteView(Context context) {
        super(context);
    }

    public interface RouteListener {
        void onRouteChanged();

        void onEntranceAddingStarted();

        void onFieldChanged(MenuMessage field, String value);
    }
}
