package unnamed;

/** What host-API handlers call into. */
public interface BridgeTarget {
}
