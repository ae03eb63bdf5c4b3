/*
 * Provides a base splash screen that sets the splash layout when created and clears the app's
 * folder under the public Downloads directory if storage access is allowed. It then calls the
 * subclass hooks setupViews and loadData in that order. Subclasses put their Rx subscriptions into
 * the shared disposables, which are disposed in onDestroy. openSelectScreen picks city or VTM
 * selection from the session and always finishes the splash.
 */
package app.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.activities.SelectCityActivity;
import ru.zenrenix.taxophone.view.activities.SelectVtmActivity;
import ru.zenrenix.taxophone.view.activities.base.BaseActivity;

import session.AppSession;

public abstract class SplashActivity extends BaseActivity {

    /**
     * This field is set to null in onDestroy after disposal, so adding to it after that point
     * would throw a NullPointerException.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    public abstract void setupViews();
    public abstract void loadData();

	@SuppressWarnings("ConstantConditions")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);

        // Cleanup is skipped when the storage permissions are missing, but setupViews and loadData
        // still run.
        if (hasStoragePermissions()) {
            clearDownloadFolder();
        }

        setupViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // The null check stops a repeated onDestroy from failing, because the first call clears
        // the field.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }

        super.onDestroy();
    }

	public void openSelectScreen() {
		// City selection comes first; if neither selection is needed, no screen is started, but
		// the splash still finishes.
		if (AppSession.getInstance().isCitySelectionNeeded()) {
			SelectCityActivity.start(this);
		} else if (AppSession.getInstance().isVtmSelectionNeeded()) {
			SelectVtmActivity.start(this);
		}
		finish();
	}

    private boolean hasStoragePermissions() {
        final int sdk = Build.VERSION.SDK_INT;
        // Runtime checks happen only from API 23 up to but not including API 33; outside that
        // range the method returns true without checking anything.
        if (sdk >= Build.VERSION_CODES.M && sdk < Build.VERSION_CODES.TIRAMISU) {
            boolean writePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean readPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            return (writePermission && readPermission);
        } else {
            return true;
        }
    }

    // Delete old files in `Downloads/Taxophone/` folder if it exists
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void clearDownloadFolder() {
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File directory = new File(downloadsDir, "Taxophone");

        // Any failure while emptying the folder, including a null result from listFiles, is caught
        // and ignored so startup goes on.
        if (directory.exists() && directory.isDirectory()) {
            try {
                for (File child : directory.listFiles()) {
                    deleteRecursively(child);
                }
            } catch (Throwable e) {}
        }

        // This removes the emptied folder itself; the result is ignored, so a failed delete goes
        // unnoticed.
        directory.delete();
    }

    // Simple `File.delete()` method only deletes files and empty folders
    // So we need to implement recursive deleting for folders also
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void deleteRecursively(File file) {
        // Children are deleted first so the directory is empty when its own delete runs.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
