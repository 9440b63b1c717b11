package unnamed;

/**
 * Holds the engine, the service whose session is attached to it and the TUN fd handed to it.
 */
public final class TunBridge {
    public final Engine engine;
    public Object session;
    /**
     * -1 means no fd is held.
     */
    public int tunFd = -1;

    public TunBridge(Engine engine) {
        this.engine = engine;
    }

    /** Ends the attached session: the engine stops (and lets go of its fd) and nothing stays attached. */
    public final synchronized void detach() {
        try {
            // Because of the finally, session and fd are cleared even when stop throws, and the
            // exception still propagates.
            engine.stop();
        } finally {
            session = null;
            tunFd = -1;
        }
    }
}
