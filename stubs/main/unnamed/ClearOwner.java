// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** Owns the store that its clear actions remove entries from. */
public class ClearOwner {
    public Object store;
}
