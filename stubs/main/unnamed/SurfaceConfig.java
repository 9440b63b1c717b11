// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

public final class SurfaceConfig {
    public final SurfaceFormat format;
    public final SurfaceSize size;
    public final SurfaceDefaults defaults;

    public SurfaceConfig(SurfaceFormat format, SurfaceSize size, SurfaceDefaults defaults) {
        this.format = format;
        this.size = size;
        this.defaults = defaults;
    }
}
