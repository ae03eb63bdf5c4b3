package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import settings.AppSettings;

/** The page tabs as shown in the crew types container, in place of the crew type strip. */
public class CrewTypesInfoView extends CrewTypesView {

    private static final long SHOW_DURATION = 150;

    public CrewTypesInfoView(Context context) {
        super(context);
    }

    /** Shown only in the tabbed requirements mode. */
    public boolean isNeedToShow() {
        return AppSettings.getInstance().isRequirementsTabsMode();
    }

    public void playShowAnimation() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(SHOW_DURATION).start();
    }

    public interface Listener extends CrewTypesView.Listener {
    }
}
