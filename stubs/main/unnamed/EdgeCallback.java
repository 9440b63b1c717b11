// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import android.util.Log;

/** Kind 16: hands the edge's output surface to the processor of its node, or logs why there is none. */
public final class EdgeCallback {
    public final HomieBridge node;
    public final OutputEdge edge;
    public final int kind;
    public final boolean secondary;

    public EdgeCallback(HomieBridge node, OutputEdge edge, int kind, boolean secondary) {
        this.node = node;
        this.edge = edge;
        this.kind = kind;
        this.secondary = secondary;
    }

    public void onSuccess(Object output) {
        ((FrameProcessor) node.first).onOutputSurface((OutputSurface) output);
    }

    public void onFailure(Throwable error) {
        Log.w("DualSurfaceProcessorNode", "Failed to get output surface for " + edge, error);
    }
}
