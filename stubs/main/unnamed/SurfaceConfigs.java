// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

public final class SurfaceConfigs {
    private SurfaceConfigs() {
    }

    public static SurfaceConfig create(SurfaceFormat format, SurfaceSize size, SurfaceDefaults defaults) {
        return new SurfaceConfig(format, size, defaults);
    }
}
