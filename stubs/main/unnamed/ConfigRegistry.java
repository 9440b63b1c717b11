// Stand-in for a bundled library's session factory (variant 7 of HomieBridge, not served here).
package unnamed;

/** Feature flags by session key. */
public class ConfigRegistry {
    public final Store store = new Store();
}
