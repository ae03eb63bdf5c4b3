package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.widget.FrameLayout;

public class TopBarView extends FrameLayout {

    public TopBarView(Context context) {
        super(context);
    }
}
