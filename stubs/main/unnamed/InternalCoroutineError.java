// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

public final class InternalCoroutineError extends Error {
    public InternalCoroutineError(String message, Throwable cause) {
        super(message, cause);
    }
}
