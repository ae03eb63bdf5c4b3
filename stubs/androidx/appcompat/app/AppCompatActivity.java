// Stand-in for androidx AppCompatActivity: the platform Activity (the app's activities that host dialogs extend it).
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
