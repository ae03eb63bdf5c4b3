/*
 * Robolectric tests of LauncherActivity. They cover which screen it opens next, based on the keys
 * stored in the session preferences. They also cover when it deletes a Taxophone folder under the
 * public downloads directory. Helpers store keys, start the activity through its full setup and
 * plant a nested file in that folder. One test changes the SDK level, and it is restored after
 * each test.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;


import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ru.zenrenix.taxophone.view.activities.SelectCityActivity;
import ru.zenrenix.taxophone.view.activities.SelectVtmActivity;
import session.AppSession;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Read when each test instance is made, before any test changes it, so restoreSdk can put back
     * the runner's own level.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Only the keys matter to AppSession, so each is stored as the string "1". Each is committed
     * at once so the launch sees it.
     */
    private void store(String... keys) {
        Application app = RuntimeEnvironment.getApplication();
        for (String key : keys) {
            app.getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, "1").commit();
        }
    }

    private LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private File downloads() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Taxophone");
        new File(folder, "nested/deeper").mkdirs();
        assertTrue(new File(folder, "nested/deeper/file.pdf").createNewFile());
        return folder;
    }

    /**
     * With no keys stored, city selection comes first and the launcher finishes.
     */
    @Test
    public void routesToCitySelectionFirst() {
        LauncherActivity activity = launch();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routesToVtmSelectionOnceACityIsStored() {
        store(AppSession.KEY_CITY);
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(SelectVtmActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void opensTheMainScreenWhenNothingIsToBeSelected() {
        store(AppSession.KEY_CITY, AppSession.KEY_VTM);
        LauncherActivity activity = launch();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("ru.zenrenix.taxophone.view.activities.MainActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs at the runner's default SDK level with no storage permissions granted, and the whole
     * folder is still removed.
     */
    @Test
    public void clearsDownloadsOnNewApis() throws Exception {
        File folder = downloads();
        launch();
        assertFalse(folder.exists());
    }

    @Test
    public void clearsDownloadsOnOldApisOnlyWithBothPermissions() throws Exception {
        // At level 30 one permission is not enough. With read only, the nested file survives the
        // launch. Adding write lets the next launch delete the whole folder.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        Application app = RuntimeEnvironment.getApplication();
        File folder = downloads();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        launch();
        assertTrue(new File(folder, "nested/deeper/file.pdf").exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        assertFalse(folder.exists());
    }
}
