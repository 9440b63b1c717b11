// Stand-in for a bundled library's session settings (variant 7 of HomieBridge, not served here).
package unnamed;

/** A session's settings: its priority and the key its feature flags are stored under. */
public class SessionConfig {
    public final int priority;
    public final Object key;

    public SessionConfig(int priority, Object key) {
        this.priority = priority;
        this.key = key;
    }
}
