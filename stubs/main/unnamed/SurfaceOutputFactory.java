// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import kotlin.jvm.functions.Function1;

/** Makes the edge's output surface once its surface is there. */
public final class SurfaceOutputFactory implements Function1<Object, Object> {
    public final OutputEdge edge;
    public final OutputEdge.SettableSurface surface;
    public final int format;
    public final InputInfo primary;
    public final InputInfo secondary;

    public SurfaceOutputFactory(OutputEdge edge, OutputEdge.SettableSurface surface, int format, InputInfo primary, InputInfo secondary) {
        this.edge = edge;
        this.surface = surface;
        this.format = format;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public Object invoke(Object providedSurface) {
        // Unlike CameraX, this stub takes no use of the surface and never fails for a closed one,
        // and edge and surface go unused.
        TransformedResult output = new TransformedResult();
        output.set(new OutputSurface(providedSurface, format, primary, secondary));
        return output;
    }
}
