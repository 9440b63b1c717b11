// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** A camera2 flash mode: value is its CaptureRequest constant. */
public final class FlashMode {
    public final int value;

    public FlashMode(int value) {
        this.value = value;
    }
}
