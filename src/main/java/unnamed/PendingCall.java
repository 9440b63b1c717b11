package unnamed;

/** A call waiting for its outcome, and the handler that will take it. */
public final class PendingCall {
    /**
     * The handler that takes the outcome; fixed when the call is made.
     */
    public final ResultHandler handler;

    public PendingCall(ResultHandler handler) {
        this.handler = handler;
    }
}
