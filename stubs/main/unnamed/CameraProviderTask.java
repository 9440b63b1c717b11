// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import android.content.Context;

/** The device a context belongs to (API 34+). */
public final class CameraProviderTask {
    private CameraProviderTask() {
    }

    public static int deviceId(Context context) {
        return context.getDeviceId();
    }
}
