// Stand-in for RxJava 2 Schedulers (R8 name a): b = io().
package q9;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {

    public static Scheduler b() {
        return Schedulers.io();
    }
}
