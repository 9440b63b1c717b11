/*
 * Scheduler task that resumes a coroutine continuation with a state supplied by a subclass. run
 * installs the continuation's thread context and takes the state once through takeState. It then
 * resumes the delegate with, in order of precedence, the job's cancellation, the stored exception,
 * or the successful result. Subclasses supply getState, whose result run casts to
 * TaskContinuation, and takeState. Any throwable escaping this path is reported through
 * handleFatalException instead of propagating.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutinesInternalError;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.ThreadContextKt;
import kotlinx.coroutines.scheduling.Task;

public abstract class DispatchedTask extends Task {
   /**
    * Resume mode chosen by the creator. run looks at job cancellation only for modes 1 and 2.
    */
   public int resumeMode;
   public DispatchedTask(int resumeMode) {
      super(0L, false);
      this.resumeMode = resumeMode;
   }

   /**
    * Hook called just before a cancelled job's exception is sent to the continuation. It does
    * nothing by default.
    */
   public void onCancelled(CancellationException cause) {
   }

   public abstract SuspendContinuation getState();

   /**
    * Only CompletedExceptionally carries a failure; any other state yields null.
    */
   public Throwable getThrowable(Object state) {
      CompletedExceptionally exceptionalState = state instanceof CompletedExceptionally ? (CompletedExceptionally)state : null;
      return exceptionalState != null ? exceptionalState.cause : null;
   }

   /**
    * By default the state passes through unchanged: a stored 5 resumes the continuation with 5.
    */
   public Object getSuccessfulResult(Object state) {
      return state;
   }


   /**
    * Wraps the cause in CoroutinesInternalError and hands it to the context's exception handling.
    */
   public final void handleFatalException(Throwable cause) {
      String message = "Fatal exception in coroutines machinery for " + this + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers";
      CoroutinesInternalError exception = new CoroutinesInternalError(message, cause);
      // The error is routed through the context of getState's continuation rather than thrown to
      // the caller.
      CoroutineExceptionHandlerKt.handleCoroutineException(this.getState().getContext(), exception);
   }

   /**
    * Called once per run. Its result decides whether the continuation resumes normally or with a
    * failure.
    */
   public abstract Object takeState();

   @Override
   public final void run() {
      try {
         TaskContinuation taskContext = (TaskContinuation)this.getState();
         ContinuationBase delegate = taskContext.continuation;
         Object countOrElement = taskContext.countOrElement;
         CoroutineContext context = delegate.getContext();
         // Installs the coroutine's thread-local context elements and returns the previous values
         // so they can be restored.
         Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
         Job job = null;
         // When elements were actually changed, an undispatched coroutine in the completion chain
         // may take over restoring them. Otherwise this stays null.
         UndispatchedCoroutine<?> updateState = oldValue != ThreadContextKt.NO_THREAD_ELEMENTS ? CoroutineContextKt.updateUndispatchedCompletion(delegate, context, oldValue) : null;

         try {
            CoroutineContext continuationContext = delegate.getContext();
            // The state is taken once, so the same object feeds both getThrowable and
            // getSuccessfulResult.
            Object state = this.takeState();
            Throwable exception = this.getThrowable(state);
            if (exception == null) {
               // only resume modes 1 and 2 observe the job's cancellation
               boolean isReusableMode = this.resumeMode == 1 || this.resumeMode == 2;
               if (isReusableMode) {
                  job = continuationContext.get(Job.Key);
               }
            }

            // A cancelled job wins over a ready result. For example, mode 1 with an inactive job
            // calls onCancelled and then resumes with the job's CancellationException.
            if (job != null && !job.isActive()) {
               CancellationException cause = job.getCancellationException();
               this.onCancelled(cause);
               delegate.resumeWith(new Result.Failure(cause));
            } else if (exception != null) {
               delegate.resumeWith(new Result.Failure(exception));
            } else {
               delegate.resumeWith(this.getSuccessfulResult(state));
            }
         } catch (Throwable failure) {
            // Before rethrowing, the context is restored when no undispatched coroutine is
            // involved or when clearThreadContext reports the restore belongs here.
            if (updateState == null || updateState.clearThreadContext()) {
               ThreadContextKt.restoreThreadContext(context, oldValue);
            }
            throw failure;
         }

         // the thread context is restored here unless an undispatched completion still holds it
         if (updateState != null && !updateState.clearThreadContext()) {
            return;
         }

         ThreadContextKt.restoreThreadContext(context, oldValue);
      } catch (Throwable fatal) {
         // Anything thrown while resuming, including the rethrow above, ends up here and is
         // reported, so run itself never throws.
         this.handleFatalException(fatal);
      }
   }
}
