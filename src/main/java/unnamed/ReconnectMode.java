package unnamed;

/** How a new configuration is applied; ConfigureTunnelTask reads the ordinals. */
public enum ReconnectMode {
    /**
     * Do not reorder: what gets read is the ordinals 0, 1 and 2.
     */
    COLD,
    RESTART_ENGINE,
    REBUILD
}
