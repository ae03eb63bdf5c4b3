/*
 * Tells whether this process holds fine location permission, through one lazily created shared
 * instance.
 */
package permissions;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;

import ru.zenrenix.taxophone.TaxophoneApplication;

/** Whether the app may use the device's location, as the platform reports it. */
public class PermissionState {

    private static PermissionState instance;

    public static synchronized PermissionState getInstance() {
        if (instance == null) {
            instance = new PermissionState();
        }
        return instance;
    }

    public boolean isGranted() {
        // Checks ACCESS_FINE_LOCATION for this process's pid and uid; it needs
        // TaxophoneApplication.onCreate to have run, as instance() is null before that.
        return TaxophoneApplication.instance().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
