/*
 * A resumable continuation that, when resumed, stores the result, sets the top bit of label while
 * keeping its lower bits, and calls invoker again with itself.
 */
package unnamed;

public final class CoroutineContinuation extends ContinuationBase {
    public final Invoker invoker;
    public int label;
    public Object result;
    public ContextHolder callerScope;

    public CoroutineContinuation(Invoker suspendFn, ContinuationBase completion) {
        super(completion);
        this.invoker = suspendFn;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.invoker.invoke(this);
    }
}
