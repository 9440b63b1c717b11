// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

public interface ModeAvailability {
    boolean isSupported();
}
