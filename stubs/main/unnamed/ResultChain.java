// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/** A view of another result; a non-cancelling view does not pass cancel on. */
public final class ResultChain implements PendingResult {
    public final PendingResult source;
    public boolean cancels = true;

    public ResultChain(PendingResult source) {
        this.source = source;
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        source.addListener(listener, executor);
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return source.get();
    }

    @Override
    public final boolean isDone() {
        return source.isDone();
    }

    @Override
    public final boolean cancel(boolean mayInterrupt) {
        // No-op here; CameraX cancels the view, not source.
        return cancels && source.cancel(mayInterrupt);
    }
}
