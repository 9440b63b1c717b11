// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.ArrayList;

/** Surfaces a camera can stream at once. */
public final class SurfaceCombination extends ArrayList<SurfaceConfig> {
}
