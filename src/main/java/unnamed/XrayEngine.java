package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The engine holder, and the engine's request and reply helpers. */
public final class XrayEngine {
    public static final TunBridge bridge = new TunBridge(new Engine());

    private XrayEngine() {
    }

    /** Stops the engine if this service's session is attached to it. */
    public static void reset(Object service) {
        // Locks bridge so the session check and detach are one step; detach locks the same object.
        synchronized (bridge) {
            // Identity check: another service's session is left running.
            if (bridge.session == service) {
                bridge.detach();
            }
        }
    }

    /** An engine request: the method and its value (may be null). */
    public static String request(String method, String value) {
        try {
            // JSONObject drops a key put with plain null, so NULL keeps "value": null in the text.
            return new JSONObject().put("method", method).put("value", value == null ? JSONObject.NULL : value).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The reply parsed; value is the JSON object, or null when the reply is none. */
    public static SourcedValue parseReply(String reply) {
        SourcedValue result = new SourcedValue(14, reply);
        try {
            // A null reply, or text that is not a JSON object, leaves value null.
            result.value = new JSONObject(reply);
        } catch (JSONException | NullPointerException ignored) {
        }
        return result;
    }
}
