// Stand-in for RxJava 2 BehaviorSubject (R8 name a): j0 = create, c = onNext; observers get the last value and what follows.
package r9;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.BehaviorSubject;

public class a_2<T> extends Observable<T> {

    private final BehaviorSubject<T> subject = BehaviorSubject.create();

    public static <T> a_2<T> j0() {
        return new a_2<>();
    }

    public void c(T value) {
        subject.onNext(value);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        subject.subscribe(observer);
    }
}
