package ru.zenrenix.taxophone.view.adapters;

/** Adapter of the special-transport params list; the menu picks how it displays them. */
public class ParamsAdapter {

    public enum DisplayMode {
        PARAMS
    }
}
