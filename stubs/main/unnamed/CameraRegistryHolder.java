// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** The one camera registry of the process. */
public final class CameraRegistryHolder {
    public static final CameraRegistryHolder instance = new CameraRegistryHolder();
    public final CameraRegistry registry = new CameraRegistry();
}
