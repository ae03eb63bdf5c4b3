package ru.zenrenix.taxophone.view.view.base;

import android.content.Context;
import android.view.View;

/** View laid over the menu. */
public class OverlayView extends View {

    public OverlayView(Context context) {
        super(context);
    }
}
