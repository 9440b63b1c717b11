package unnamed;

import com.google.zxing.PlanarYUVLuminanceSource;

import device.CameraFeed;
import ru.taltaza.app.QrScanActivity;

/**
 * Kind 23, on the main thread once the camera is set up: binds the preview and an analyzer that
 * decodes each frame on the analysis executor and hands a code to handleScanned. A failed set-up
 * shows the no-camera route.
 */
public final class Completion implements Runnable {
    public final QrScanActivity activity;
    public final int kind;
    public final PendingResult result;

    public Completion(QrScanActivity activity, int kind, PendingResult result) {
        this.activity = activity;
        this.kind = kind;
        this.result = result;
    }

    @Override
    public void run() {
        final QrScanActivity activity = this.activity;
        Object camera;
        try {
            // A failed set-up or an unexpected holder value throws here and leads to the no-camera
            // screen.
            camera = ((CameraRegistry) ((Holder) result.get()).value).camera;
        } catch (Exception e) {
            activity.showNoCamera();
            return;
        }
        // The screen may have closed while the camera was set up, and binding then would outlive
        // it.
        if (activity.isDestroyed()) {
            return;
        }
        CameraFeed.bind(camera, activity.preview, activity.analysisExecutor, (luminance, width, height) -> {
            // The frame buffer is reused and is only reallocated when the frame size changes.
            if (activity.lastFrame.length != luminance.length) {
                activity.lastFrame = new byte[luminance.length];
            }
            System.arraycopy(luminance, 0, activity.lastFrame, 0, luminance.length);
            String text = QrDecoder.decode(new PlanarYUVLuminanceSource(activity.lastFrame, width, height, 0, 0, width, height, false));
            // Codes found after the screen was closed are dropped.
            if (text != null && !activity.finished.get()) {
                activity.handleScanned(text);
            }
        });
    }
}
