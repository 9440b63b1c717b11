// Stand-in for a bundled library's session factory (variant 7 of HomieBridge, not served here).
package unnamed;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** Flags are on when stored as true. */
    public static boolean isEnabled(Object flags) {
        return Boolean.TRUE.equals(flags);
    }
}
