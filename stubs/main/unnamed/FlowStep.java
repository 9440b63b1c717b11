// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import kotlin.jvm.functions.Function1;

/** Kind 3 runs the camera-opening step for what the chain hands it. */
public final class FlowStep implements Function1<Object, Object> {
    public final int kind;
    public final ScanSuspend step;

    public FlowStep(int kind, ScanSuspend step) {
        this.kind = kind;
        this.step = step;
    }

    @Override
    public Object invoke(Object value) {
        return step.invoke(value);
    }
}
