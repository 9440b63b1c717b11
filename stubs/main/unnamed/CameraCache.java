// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** What the camera keeps for one device (virtual devices have their own). */
public final class CameraCache {
}
