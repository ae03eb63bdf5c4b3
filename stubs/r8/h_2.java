// Stand-in for RxJava 2 Flowable (R8 name h): C = map, X = observeOn, m0 = subscribe; handed on to io.reactivex.
package r8;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import u8.b_2;

public class h_2<T> {

    private final Flowable<T> source;

    public h_2(Flowable<T> source) {
        this.source = source;
    }

    public <R> h_2<R> C(Function<? super T, ? extends R> mapper) {
        return new h_2<>(source.map(mapper));
    }

    public h_2<T> X(Scheduler scheduler) {
        return new h_2<>(source.observeOn(scheduler));
    }

    public b_2 m0(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new b_2(source.subscribe(onNext, onError));
    }
}
