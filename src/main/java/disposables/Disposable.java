package disposables;

/** A subscription that can be ended. */
public interface Disposable {

    boolean isDisposed();

    void dispose();
}
