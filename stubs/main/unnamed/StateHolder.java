// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** A state value replaced atomically. */
public final class StateHolder {
    public volatile Object value;

    public StateHolder(Object value) {
        this.value = value;
    }

    public synchronized boolean compareAndSet(Object expected, Object update) {
        if (value != expected) {
            return false;
        }
        value = update;
        return true;
    }
}
