package ru.zenrenix.taxophone.view.view.main_menu;

/** The menu implements its listener; nothing in the app creates it. */
public class SpecialServicesView {
    public interface SpecialServicesListener {
        void onScreenChanged();

        void onNothingSelected();
    }
}
