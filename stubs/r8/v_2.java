// Stand-in for RxJava 2's Single as R8 renamed it (r8.v): hands each subscriber on to the io.reactivex.Single it wraps.
package r8;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

public class v_2<T> extends Single<T> {

    private final Single<T> source;

    public v_2(Single<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
