// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** A continuation that runs its step (invokeSuspend) and hands the outcome to its completion. */
public class ContinuationBase implements Continuation<Object> {
    public final int resumeMode;
    public final Continuation<Object> completion;

    public ContinuationBase(ContinuationBase completion) {
        this(0, completion);
    }

    public ContinuationBase(int resumeMode, Continuation completion) {
        this.resumeMode = resumeMode;
        this.completion = completion;
    }

    @Override
    public CoroutineContext getContext() {
        return completion == null ? EmptyCoroutineContext.INSTANCE : completion.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        // A throw from invokeSuspend escapes to the caller here; Kotlin's BaseContinuationImpl
        // instead catches it and resumes the completion with a failure.
        Object outcome = invokeSuspend(result);
        if (outcome != IntrinsicsKt.getCOROUTINE_SUSPENDED() && completion != null) {
            completion.resumeWith(outcome);
        }
    }

    public Object invokeSuspend(Object result) {
        return result;
    }

    public Throwable getCancellationCause(JobState parent) {
        return parent.createCancellationException();
    }

    public String toDebugString() {
        return getClass().getSimpleName();
    }
}
