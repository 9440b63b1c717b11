// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

public final class SurfaceDefaults {
    public static final SurfaceDefaults DEFAULT = new SurfaceDefaults();

    private SurfaceDefaults() {
    }
}
