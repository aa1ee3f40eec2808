/*
 * Minimal disposal contract used by CompositeDisposable and the items it holds.
 */
package app.disposable;

public interface Event {

    boolean isDisposed();

    void dispose();
}
