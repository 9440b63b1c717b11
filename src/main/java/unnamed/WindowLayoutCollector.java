/*
 * Passes each received WindowLayoutInfo to the receiver as a LayoutListener and returns Unit.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

import kotlin.Unit;

public final class WindowLayoutCollector extends FunctionReferenceBase implements WindowCallback {

    public WindowLayoutCollector(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra) {
        super(arity, receiver, owner, name, signature, flags, extra);
    }

    @Override
    public final Object accept(Object obj) {
        // The cast throws ClassCastException unless the argument is a WindowLayoutInfo, and the
        // receiver must likewise be a LayoutListener.
        WindowLayoutInfo info = (WindowLayoutInfo) obj;
        ((LayoutListener) this.receiver).onLayoutChanged(info);
        return Unit.INSTANCE;
    }
}
