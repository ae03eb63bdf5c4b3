package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Detail info of a crew group. The menu listens to it, but no event of it is known. */
public class CrewGroupDetailInfoView extends BaseFormView {

    public CrewGroupDetailInfoView(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
