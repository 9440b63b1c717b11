// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.List;

public final class OutputConfig {
    public final OutputSurface surface;
    public final List<?> sharedSurfaces;
    public final int mirrorMode;
    public final int surfaceGroupId;
    public final DynamicRangeSpec dynamicRange;

    public OutputConfig(OutputSurface surface, List<?> sharedSurfaces, int mirrorMode, int surfaceGroupId, DynamicRangeSpec dynamicRange) {
        this.surface = surface;
        this.sharedSurfaces = sharedSurfaces;
        this.mirrorMode = mirrorMode;
        this.surfaceGroupId = surfaceGroupId;
        this.dynamicRange = dynamicRange;
    }
}
