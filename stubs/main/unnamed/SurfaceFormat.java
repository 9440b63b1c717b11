// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

public enum SurfaceFormat {
    PRIV,
    YUV,
    JPEG,
    JPEG_R
}
