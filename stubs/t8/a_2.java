// Stand-in for RxAndroid AndroidSchedulers (R8 name a): a = mainThread(), handed on to the app's own main-Looper scheduler.
package t8;

import io.reactivex.Scheduler;

public class a_2 {

    public static Scheduler a() {
        return scheduling.Schedulers.mainThread();
    }
}
