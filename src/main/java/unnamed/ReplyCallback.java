package unnamed;

/** Sends a host-API reply back to the Dart side. */
public interface ReplyCallback {
    /**
     * reply is what goes back over the channel for one host call.
     */
    void complete(Object reply);
}
