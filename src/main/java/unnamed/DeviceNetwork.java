/*
 * Holds five strings describing the handset and its current connection, set once in the
 * constructor.
 */
package unnamed;

/** The device and its current network, for the app's diagnostics. */
public final class DeviceNetwork {
    public final String manufacturer;
    public final String model;
    public final String osVersion;
    /**
     * Nothing here checks any field for null or empty values; each holds exactly what the caller
     * passed.
     */
    public final String networkType;
    public final String carrier;

    public DeviceNetwork(String manufacturer, String model, String osVersion, String networkType, String carrier) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.osVersion = osVersion;
        this.networkType = networkType;
        this.carrier = carrier;
    }
}
