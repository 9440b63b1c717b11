// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import device.CameraFeed;
import ru.taltaza.app.QrScanActivity;

/** Opens the camera for the scan screen: answers the opened camera, or fails when it cannot open. */
public final class ScanSuspend {
    public final QrScanActivity activity;
    public Object opened;

    public ScanSuspend(QrScanActivity activity, Object opened) {
        this.activity = activity;
        this.opened = opened;
    }

    public final PendingResult invoke(Object cameraSystem) {
        TransformedResult result = new TransformedResult();
        try {
            opened = CameraFeed.open(activity.getApplicationContext());
            result.set(opened);
        } catch (RuntimeException e) {
            result.setException(e);
        }
        return result;
    }
}
