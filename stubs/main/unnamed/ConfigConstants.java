// Stand-in for the bundled library that the fragment DefaultsHolder comes from; nothing in the first commit names that library.
package unnamed;

public final class ConfigConstants {
    public static final ConfigConstants INSTANCE = new ConfigConstants();

    private ConfigConstants() {
    }
}
