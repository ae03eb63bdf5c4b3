// Stand-in for RxAndroid's AndroidSchedulers: mainThread(), handed on to the app's own main-Looper scheduler.
package io.reactivex.android.schedulers;

import io.reactivex.Scheduler;

public class AndroidSchedulers {

    public static Scheduler mainThread() {
        return scheduling.Schedulers.mainThread();
    }
}
