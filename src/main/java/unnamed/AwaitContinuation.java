/*
 * Continuation whose cancellation cause is read from the awaited job's current state.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CompletedExceptionally;

public final class AwaitContinuation extends ContinuationBase {
    public final JobState job;

    public AwaitContinuation(Continuation continuation, JobState job) {
        super(1, continuation);
        this.job = job;
    }

    /**
     * Prefers a non-null cause from a CompletionState, then the cause of a CompletedExceptionally
     * state. Any other state, including a CompletionState with no cause, falls through to an
     * exception created by the job passed in.
     */
    @Override
    public final Throwable getCancellationCause(JobState job) {
        Throwable cause;
        JobState awaitedJob = this.job;
        Object state = JobState.STATE.get(awaitedJob);

        if (state instanceof CompletionState
                && (cause = ((CompletionState) state).getCause()) != null
        ) return cause;
        if (state instanceof CompletedExceptionally) {
            return ((CompletedExceptionally) state).cause;
        } else {
            return job.createCancellationException();
        }
    }

    @Override
    public final String toDebugString() {
        return "AwaitContinuation";
    }
}
