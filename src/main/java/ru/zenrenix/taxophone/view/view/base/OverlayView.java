package ru.zenrenix.taxophone.view.view.base;

/** View laid over the menu; the menu keeps a field of it, nothing in the app creates it. */
public class OverlayView {
}
