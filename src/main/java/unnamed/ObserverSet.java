/*
 * Tracks state observers behind a lock-guarded closed flag. register checks the flag under the
 * lock and returns quietly once the set is closed or while the collection is empty. close sets the
 * flag at most once, and later calls return early. On close, an empty collection is cleared, while
 * a non-empty one leads to an error report.
 */
package unnamed;

import java.util.Iterator;

public final class ObserverSet implements AutoCloseable {
    public boolean _closed;
    public final Object _lock = new Object();
    public final ObserverCollection _observers = new ObserverCollection();

    public final void register(StateObserver observer) {
        // getClass makes a null observer fail with NullPointerException before the lock is taken.
        observer.getClass();
        synchronized (this._lock) {
            if (this._closed) {
                return;
            }
            Iterator it = this._observers.iterator();
            if (!it.hasNext()) {
                return;
            }
            // Any stored entry is rejected: a null one fails outright, anything else fails the cast.
            if (it.next() == null) {
                throw null;
            }
            throw new ClassCastException();
        }
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        synchronized (this._lock) {
            if (this._closed) {
                return;
            }
            this._closed = true;
        }
        Iterator it = this._observers.iterator();
        if (!it.hasNext()) {
            this._observers.clear();
            return;
        }
        it.next().getClass();
        ErrorLog.report();
    }
}
