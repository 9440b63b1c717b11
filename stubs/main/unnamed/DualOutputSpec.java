// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import android.graphics.Rect;

/** How one output shows the primary and the secondary camera. */
public final class DualOutputSpec {
    public final Part primary;
    public final Part secondary;

    public DualOutputSpec(Part primary, Part secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public static final class Part {
        public final Rect cropRect;
        public final int rotationDegrees;
        public final boolean mirroring;
        public final int format;

        public Part(Rect cropRect, int rotationDegrees, boolean mirroring, int format) {
            this.cropRect = cropRect;
            this.rotationDegrees = rotationDegrees;
            this.mirroring = mirroring;
            this.format = format;
        }
    }
}
