package app.splash;

import android.content.Intent;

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
        // Named by class until MainActivity compiles; then MainActivity.start(this).
        startActivity(new Intent().setClassName(this, "ru.zenrenix.taxophone.view.activities.MainActivity"));
        finish();
    }
}
