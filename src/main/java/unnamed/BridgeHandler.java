package unnamed;

/** Handles the messages of one host-API channel; each call is answered once through result. */
public interface BridgeHandler {
    /**
     * Every path, failures included, must answer through result.
     */
    void onMethodCall(Object args, ReplyCallback result);
}
