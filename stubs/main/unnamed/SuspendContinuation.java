// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A suspended continuation waiting for dispatch. */
public interface SuspendContinuation {
    CoroutineContext getContext();
}
