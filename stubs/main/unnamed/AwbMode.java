// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** A camera2 auto-white-balance mode: value is its CaptureRequest constant. */
public final class AwbMode {
    public final int value;

    public AwbMode(int value) {
        this.value = value;
    }
}
