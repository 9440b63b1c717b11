// Stand-in for androidx.core's main-thread executor, which CameraX's chain runs on (not served here).
package unnamed;

import java.util.concurrent.Executor;

import ru.taltaza.app.QrScanActivity;

/** Kind 0 runs work on the scan screen's main thread. */
public final class MainExecutor implements Executor {
    public final int kind;
    public final QrScanActivity activity;

    public MainExecutor(int kind, QrScanActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void execute(Runnable command) {
        activity.handler.post(command);
    }
}
