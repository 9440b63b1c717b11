// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.concurrent.ExecutionException;

/** Kind 0: once the result is there, tells the callback how it ended. */
public final class CallbackListener implements Runnable {
    public final PendingResult result;
    public final int kind;
    public final EdgeCallback callback;

    public CallbackListener(PendingResult result, int kind, EdgeCallback callback) {
        this.result = result;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = result.get();
        } catch (ExecutionException e) {
            callback.onFailure(e.getCause());
            return;
        } catch (Exception | Error e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(value);
    }
}
