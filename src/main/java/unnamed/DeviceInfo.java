package unnamed;

/** The device's Android level and id, and this app's version. */
public final class DeviceInfo {
    /**
     * sdk is the device's API level; versionName and packageName describe this app.
     */
    public final long sdk;
    public final String androidId;
    public final String versionName;
    public final String packageName;

    public DeviceInfo(long sdk, String androidId, String versionName, String packageName) {
        this.sdk = sdk;
        this.androidId = androidId;
        this.versionName = versionName;
        this.packageName = packageName;
    }
}
