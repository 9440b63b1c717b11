// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

/** A job that is completing, with the failure (or null) it completes with. */
public class CompletionState {
    public final Throwable cause;

    public CompletionState(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
