// Stand-in for RxJava 2 Completable (R8 name b): E = timer, D = subscribeOn, u = observeOn, B = subscribe.
package r8;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class b_2 {

    private final Completable source;

    public b_2(Completable source) {
        this.source = source;
    }

    public static r8.b_2 E(long delay, TimeUnit unit) {
        return new r8.b_2(Completable.timer(delay, unit));
    }

    public r8.b_2 D(Scheduler scheduler) {
        return new r8.b_2(source.subscribeOn(scheduler));
    }

    public r8.b_2 u(Scheduler scheduler) {
        return new r8.b_2(source.observeOn(scheduler));
    }

    public u8.b_2 B(Action onComplete, Consumer<? super Throwable> onError) {
        return new u8.b_2(source.subscribe(onComplete, onError));
    }
}
