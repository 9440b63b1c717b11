package unnamed;

/** Since when (epoch ms) the tunnel has had no network; 0 while it has one. */
public final class OfflineTracker {
    /**
     * Time offline is now minus since, which holds only while since is nonzero.
     */
    public long since;
}
