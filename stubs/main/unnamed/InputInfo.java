// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import android.graphics.Rect;
import android.util.Size;

/** One camera's part of an output: its size, crop, transform source, rotation and mirroring. */
public final class InputInfo {
    public final Size resolution;
    public final Rect cropRect;
    public final CameraHandle camera;
    public final int rotationDegrees;
    public final boolean mirroring;

    public InputInfo(Size resolution, Rect cropRect, CameraHandle camera, int rotationDegrees, boolean mirroring) {
        this.resolution = resolution;
        this.cropRect = cropRect;
        this.camera = camera;
        this.rotationDegrees = rotationDegrees;
        this.mirroring = mirroring;
    }
}
