// Stand-in for androidx AppCompatActivity (R8 name c): used only as a type.
package androidx.appcompat.app;

import android.app.Activity;

public class c_2 extends Activity {
}
