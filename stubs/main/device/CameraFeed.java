// Stand-in for the device camera (and CameraX's binding of it), which this machine lacks. open()
// gives the camera when the device reports one; bind() attaches a preview and a frame analyzer;
// feed() delivers one frame (its luminance plane) to the analyzer on its executor. Frames come only
// from a caller of feed(), such as a test; the preview shows nothing.
package device;

import android.content.Context;
import android.view.View;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class CameraFeed {
    /** Receives frames: the luminance (Y) plane, row by row, and its size. */
    public interface Analyzer {
        void analyze(byte[] luminance, int width, int height);
    }

    private static Analyzer analyzer;
    private static Executor executor;

    private CameraFeed() {
    }

    public static Object open(Context context) {
        if (!context.getPackageManager().hasSystemFeature("android.hardware.camera.any")) {
            throw new IllegalStateException("no camera on this device");
        }
        return new CameraFeed();
    }

    public static synchronized void bind(Object camera, View preview, Executor frameExecutor, Analyzer frameAnalyzer) {
        executor = frameExecutor;
        analyzer = frameAnalyzer;
    }

    /** Delivers a frame; false when nothing is bound or the analyzer's executor is shut down. */
    public static boolean feed(final byte[] luminance, final int width, final int height) {
        final Analyzer target;
        final Executor on;
        synchronized (CameraFeed.class) {
            target = analyzer;
            on = executor;
        }
        if (target == null) {
            return false;
        }
        try {
            on.execute(() -> target.analyze(luminance, width, height));
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }
}
