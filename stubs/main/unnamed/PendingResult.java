// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/** A result that comes later; listeners run on their executor once it is there. */
public interface PendingResult {
    void addListener(Runnable listener, Executor executor);

    Object get() throws InterruptedException, ExecutionException;

    boolean isDone();

    boolean cancel(boolean mayInterrupt);
}
