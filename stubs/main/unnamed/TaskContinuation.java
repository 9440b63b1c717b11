// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A dispatched continuation: the continuation to resume and its thread-context element count. */
public class TaskContinuation implements SuspendContinuation {
    public final ContinuationBase continuation;
    public final Object countOrElement;

    public TaskContinuation(ContinuationBase continuation, Object countOrElement) {
        this.continuation = continuation;
        this.countOrElement = countOrElement;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }
}
