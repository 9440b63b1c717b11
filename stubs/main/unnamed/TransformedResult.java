// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/** A result set once: a value, a failure or a cancellation. */
public final class TransformedResult implements PendingResult {
    private final ArrayList<Object[]> listeners = new ArrayList<>();
    private boolean done;
    private Object value;
    private Throwable failure;

    public final boolean set(Object result) {
        return finish(result, null);
    }

    public final boolean setException(Throwable error) {
        return finish(null, error);
    }

    /** Completes as source completed. */
    public final void setFrom(PendingResult source) {
        // This blocks the calling thread until source is done, where Guava's setFuture returns at
        // once and completes later through a listener.
        try {
            set(source.get());
        } catch (ExecutionException e) {
            setException(e.getCause());
        } catch (Throwable e) {
            setException(e);
        }
    }

    private boolean finish(Object result, Throwable error) {
        ArrayList<Object[]> waiting;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            value = result;
            failure = error;
            notifyAll();
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Object[] listener : waiting) {
            ((Executor) listener[1]).execute((Runnable) listener[0]);
        }
        return true;
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!done) {
                listeners.add(new Object[]{listener, executor});
                return;
            }
        }
        executor.execute(listener);
    }

    @Override
    public final synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        if (failure instanceof CancellationException) {
            throw (CancellationException) failure;
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }

    @Override
    public final synchronized boolean isDone() {
        return done;
    }

    @Override
    public final boolean cancel(boolean mayInterrupt) {
        // mayInterrupt is ignored, so no running task is interrupted.
        return finish(null, new CancellationException());
    }
}
