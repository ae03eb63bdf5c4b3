package app.splash;

import ru.zenrenix.taxophone.view.activities.MainActivity;

import session.AppSession;

public class LauncherActivity extends SplashActivity {

    @Override
    public void setupViews() {
    }

    /**
     * With nothing to select the app goes on to the main screen; otherwise the selection opens.
     */
    @Override
    public void loadData() {
        if (AppSession.getInstance().isCitySelectionNeeded() || AppSession.getInstance().isVtmSelectionNeeded()) {
            openSelectScreen();
            return;
        }
        MainActivity.start(this);
        finish();
    }
}
