// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** A camera2 auto-focus mode: value is its CaptureRequest constant. */
public final class AfMode {
    public final int value;

    public AfMode(int value) {
        this.value = value;
    }
}
