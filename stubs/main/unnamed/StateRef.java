// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** Kind 0 forgets the registry's cached chain, so the next screen builds it again. */
public final class StateRef {
    public final int kind;
    public final CameraRegistry registry;

    public StateRef(int kind, CameraRegistry registry) {
        this.kind = kind;
        this.registry = registry;
    }

    public final void clear() {
        synchronized (registry.lock) {
            registry.cached = null;
        }
    }
}
