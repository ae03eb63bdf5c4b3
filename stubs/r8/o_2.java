// Stand-in for RxJava 2 Observable (R8 name o): A = filter, S = observeOn, X = subscribe; handed on to io.reactivex.
package r8;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import u8.b_2;

public class o_2<T> {

    private final Observable<T> source;

    public o_2(Observable<T> source) {
        this.source = source;
    }

    public o_2<T> A(Predicate<? super T> predicate) {
        return new o_2<>(source.filter(predicate));
    }

    public o_2<T> S(Scheduler scheduler) {
        return new o_2<>(source.observeOn(scheduler));
    }

    public b_2 X(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new b_2(source.subscribe(onNext, onError));
    }
}
