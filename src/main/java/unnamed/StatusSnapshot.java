package unnamed;

/**
 * The tunnel's last written status: its state, when the connection started, when an error
 * happened (0 otherwise), the error text, since when it has been up, and whether it is connected.
 */
public final class StatusSnapshot {
    public final String state;
    public final long startedAtMs;
    public final long updatedAtMs;
    public final String detail;
    public final long activeSinceMs;
    public final boolean connected;

    public StatusSnapshot(String state, long startedAtMs, long updatedAtMs, String detail, long activeSinceMs) {
        this.state = state;
        this.startedAtMs = startedAtMs;
        this.updatedAtMs = updatedAtMs;
        this.detail = detail;
        this.activeSinceMs = activeSinceMs;
        // Only the exact lower-case state "connected" counts; "Connected" or a null state gives
        // false.
        this.connected = "connected".equals(state);
    }
}
