package app.splash;

public class LauncherActivity extends SplashActivity {

    @Override
    public void setupViews() {
    }

    @Override
    public void loadData() {
        openSelectScreen();
    }
}
