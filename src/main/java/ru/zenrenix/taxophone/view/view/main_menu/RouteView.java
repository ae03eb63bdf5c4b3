package ru.zenrenix.taxophone.view.view.main_menu;

import menu.MenuMessage;

/** The menu implements its listener; nothing in the app creates it. */
public class RouteView {
    public interface RouteListener {
        void onRouteChanged();

        void onEntranceAddingStarted();

        void onFieldChanged(MenuMessage field, String value);
    }
}
