/*
 * Exposes the single ConfigConstants instance as a constant reachable through this interface.
 */
package unnamed;

public interface DefaultsHolder {

    public static final ConfigConstants defaultValue = ConfigConstants.INSTANCE;
}
