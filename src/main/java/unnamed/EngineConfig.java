package unnamed;

/** What the engine config takes from the device: TUN fd, MTU, geo asset folder, error log path (or null). */
public final class EngineConfig {
    /**
     * tunFd and mtu describe the VPN interface that the engine reads packets from.
     */
    public final int tunFd;
    public final int mtu;
    public final String assetPath;
    public final String errorPath;

    public EngineConfig(int tunFd, int mtu, String assetPath, String errorPath) {
        this.tunFd = tunFd;
        this.mtu = mtu;
        this.assetPath = assetPath;
        this.errorPath = errorPath;
    }
}
