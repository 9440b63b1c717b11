// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** The process's camera provider state: its lock, the current device's cache, the cached set-up chain and the camera it opened. */
public final class CameraRegistry {
    public final Object lock = new Object();
    /** The camera system's start, which every set-up chain begins from. */
    public final Object source;
    public CameraCache deviceCache;
    public Object cached;
    public Object camera;

    public CameraRegistry() {
        TransformedResult started = new TransformedResult();
        started.set(this);
        this.source = started;
    }
}
