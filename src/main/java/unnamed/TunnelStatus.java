package unnamed;

/** The tunnel as the app shows it: off, connecting, on or error. */
public final class TunnelStatus {
    public final String state;
    public final long startedAtMs;
    public final String detail;
    public final long rxBytes;
    public final long txBytes;
    public final long activeSinceMs;

    public TunnelStatus(String state, long startedAtMs, String detail, long rxBytes, long txBytes, long activeSinceMs) {
        // state uses the app's names (such as "on"), not the status file's (such as "connected").
        this.state = state;
        this.startedAtMs = startedAtMs;
        this.detail = detail;
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
        this.activeSinceMs = activeSinceMs;
    }
}
