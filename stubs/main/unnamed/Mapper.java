// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import kotlin.jvm.functions.Function1;

/** Kind 23 maps a value through a function, for FlowUtils.chain. */
public final class Mapper implements Function1<Object, Object> {
    public final int kind;
    public final Function1<Object, Object> function;

    public Mapper(int kind, Function1<Object, Object> function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public Object invoke(Object value) {
        return function.invoke(value);
    }
}
