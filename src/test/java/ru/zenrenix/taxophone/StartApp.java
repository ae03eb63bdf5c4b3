package ru.zenrenix.taxophone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import app.splash.LauncherActivity;
import session.AppSession;

/**
 * The app's start under Robolectric: runs the launcher, follows the screens it opens, prints the one it
 * ended on and saves its screenshot as target/start.png; -Dactivity=CLASS starts that activity instead of the
 * launcher. -Dsettings=FILE stores the file's
 * key=value lines in the app's settings first ("true"/"false" as flags, anything else as text).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String settings = System.getProperty("settings");
        if (settings != null && !settings.isEmpty()) {
            Properties properties = new Properties();
            try (FileReader reader = new FileReader(settings)) {
                properties.load(reader);
            }
            SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                    .getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE).edit();
            for (String key : properties.stringPropertyNames()) {
                String value = properties.getProperty(key);
                if (value.equals("true") || value.equals("false")) {
                    editor.putBoolean(key, Boolean.parseBoolean(value));
                } else {
                    editor.putString(key, value);
                }
            }
            editor.commit();
        }
        String start = System.getProperty("activity", LauncherActivity.class.getName());
        Activity activity = Robolectric.buildActivity(Class.forName(start).asSubclass(Activity.class)).setup().get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            System.out.println("started " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        // Lets work done in the background (answers of the server replacement) reach the screen before it is drawn.
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ended on " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot target/start.png");
    }
}
