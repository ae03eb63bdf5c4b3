package ru.zenrenix.taxophone.view.view.base;

/** The menu implements its state listener; nothing in the app creates it. */
public class BaseStateView {
    public interface StateListener {
    }
}
