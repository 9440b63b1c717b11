// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** Kind 0: when the chain failed, its cached copy is dropped. */
public final class Emitter implements Runnable {
    public final PendingResult result;
    public final int kind;
    public final StateRef state;

    public Emitter(PendingResult result, int kind, StateRef state) {
        this.result = result;
        this.kind = kind;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            result.get();
        } catch (Exception e) {
            state.clear();
        }
    }
}
