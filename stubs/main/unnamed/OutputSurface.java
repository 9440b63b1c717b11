// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** A surface to render into, with what it shows of each input camera. */
public class OutputSurface {
    public final Object surface;
    public final int format;
    public final InputInfo primary;
    public final InputInfo secondary;

    public OutputSurface(Object surface, int format, InputInfo primary, InputInfo secondary) {
        this.surface = surface;
        this.format = format;
        this.primary = primary;
        this.secondary = secondary;
    }
}
