// Stand-in for androidx.core ContextCompat (R8 name a): permission check through the platform.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class a_2 {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
