// Stand-in for a bundled library that the first commit holds only in fragments.
package unnamed;

public final class ConfigConstants {
    public static final ConfigConstants INSTANCE = new ConfigConstants();

    private ConfigConstants() {
    }
}
