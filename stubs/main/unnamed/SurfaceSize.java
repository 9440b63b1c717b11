// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

public enum SurfaceSize {
    PREVIEW,
    RECORD,
    MAXIMUM
}
