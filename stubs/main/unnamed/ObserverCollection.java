// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.ArrayList;

/** The observers of a state. */
public final class ObserverCollection extends ArrayList<Object> {
}
