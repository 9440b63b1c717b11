// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

public class SessionSettings {
}
