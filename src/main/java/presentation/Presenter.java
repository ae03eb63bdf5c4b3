package presentation;

import android.os.Bundle;
import android.util.Log;

/** The app's event hub: screens report what the user did and saw. */
public class Presenter {

    public static final String TAG = "Presenter";

    private static Presenter instance;

    public static synchronized Presenter getInstance() {
        if (instance == null) {
            instance = new Presenter();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, params == null ? name : name + " " + params);
    }
}
