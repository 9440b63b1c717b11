// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlinx.coroutines.CompletedExceptionally;

/** A job's state, changed atomically through STATE. */
public class JobState {
    public static final AtomicReferenceFieldUpdater<JobState, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(JobState.class, Object.class, "state");
    public volatile Object state;

    public CancellationException createCancellationException() {
        Object current = STATE.get(this);
        CancellationException exception = new CancellationException("Job was cancelled");
        if (current instanceof CompletedExceptionally) {
            exception.initCause(((CompletedExceptionally) current).cause);
        }
        return exception;
    }
}
