// Stand-in for androidx.window (not served here).
package unnamed;

/** Tracks window layout through its backend. */
public final class TrackerClient implements TrackerApi {
    public final ClientBackend backend;

    public TrackerClient(ClientBackend backend) {
        this.backend = backend;
    }
}
