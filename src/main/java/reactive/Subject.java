package reactive;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/** Values pushed with onNext to the streams built on it (an RxJava 2 PublishSubject underneath). */
public class Subject<T> {

    private final PublishSubject<T> subject = PublishSubject.create();

    public static <T> Subject<T> create() {
        return new Subject<>();
    }

    public void onNext(T value) {
        subject.onNext(value);
    }

    /** Timed on the main Looper, the thread the values are pushed and observed on. */
    public Stream<T> debounce(long timeout, TimeUnit unit) {
        return new Stream<>(subject.debounce(timeout, unit, AndroidSchedulers.mainThread()));
    }

    public static final class Stream<T> {

        private final Observable<T> observable;

        private Stream(Observable<T> observable) {
            this.observable = observable;
        }

        public Stream<T> observeOn(Scheduler scheduler) {
            return new Stream<>(observable.observeOn(scheduler));
        }

        public Stream<T> doOnNext(Consumer<? super T> consumer) {
            return new Stream<>(observable.doOnNext(consumer));
        }

        public Disposable subscribe() {
            return observable.subscribe();
        }
    }
}
