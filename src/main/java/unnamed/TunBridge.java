package unnamed;

/**
 * Holds the engine (activity), the service whose session is attached to it (buffer) and the TUN fd
 * handed to it (pending).
 */
public final class TunBridge {
    public final Object activity;
    public Object buffer;
    public int pending = -1;

    public TunBridge(Object activity) {
        this.activity = activity;
    }

    /** Ends the attached session: the engine stops (and lets go of its fd) and nothing stays attached. */
    public final synchronized void withLock() {
        try {
            ((Engine) activity).stop();
        } finally {
            buffer = null;
            pending = -1;
        }
    }
}
