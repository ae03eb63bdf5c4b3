// Stand-in for RxJava 2 CompositeDisposable (R8 name a): b = add, e = dispose; handed on to io.reactivex.
package u8;

import io.reactivex.disposables.CompositeDisposable;

public class a_2 {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean b(b_2 disposable) {
        return disposables.add(disposable);
    }

    public void e() {
        disposables.dispose();
    }
}
