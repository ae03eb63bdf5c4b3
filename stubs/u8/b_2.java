// Stand-in for RxJava 2 Disposable (R8 name b): a subscription, handed on to io.reactivex.
package u8;

import io.reactivex.disposables.Disposable;

public class b_2 implements Disposable {

    private final Disposable disposable;

    public b_2(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void dispose() {
        disposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposable.isDisposed();
    }
}
