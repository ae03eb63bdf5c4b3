package ru.zenrenix.taxophone.view.view.base;

import android.content.Context;

/** Form view with a state of its own, reported through its state listener. */
public class BaseStateView extends BaseFormView {

    public interface StateListener {
    }

    public BaseStateView(Context context) {
        super(context);
    }
}
