package rx;

import io.reactivex.disposables.CompositeDisposable;

public class DisposableBag {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void dispose() {
        disposables.dispose();
    }
}
