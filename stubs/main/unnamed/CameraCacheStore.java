// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.LinkedHashMap;

/** Camera caches by device id. */
public final class CameraCacheStore {
    public static final LinkedHashMap byDevice = new LinkedHashMap();

    private CameraCacheStore() {
    }
}
