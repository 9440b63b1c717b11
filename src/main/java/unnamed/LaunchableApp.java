package unnamed;

/** An app that can be routed past the tunnel. */
public final class LaunchableApp {
    public final String packageName;
    public final String name;
    /**
     * name is the label shown to the user; packageName is what the exclusions use.
     */
    public final boolean browser;

    public LaunchableApp(String packageName, String name, boolean browser) {
        this.packageName = packageName;
        this.name = name;
        this.browser = browser;
    }
}
