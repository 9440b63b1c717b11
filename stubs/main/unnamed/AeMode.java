// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** A camera2 auto-exposure mode: value is its CaptureRequest constant. */
public final class AeMode {
    public final int value;

    public AeMode(int value) {
        this.value = value;
    }
}
