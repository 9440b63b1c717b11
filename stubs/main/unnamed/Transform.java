// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import kotlin.jvm.functions.Function1;

/** A step of the camera chain: kind 6 answers a result of its own (FlowStep), kind 7 a value (Collector). */
public final class Transform implements Function1<Object, Object> {
    public final int kind;
    public final Function1<Object, Object> step;

    public Transform(int kind, Function1<Object, Object> step) {
        this.kind = kind;
        this.step = step;
    }

    @Override
    public Object invoke(Object value) {
        return step.invoke(value);
    }
}
