// Stand-in for RxAndroid AndroidSchedulers (R8 name a): a = mainThread(), posting to the main Looper.
package t8;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {

    private static Scheduler mainThread;

    public static synchronized Scheduler a() {
        if (mainThread == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            mainThread = Schedulers.from(handler::post);
        }
        return mainThread;
    }
}
