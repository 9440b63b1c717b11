// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names) and androidx.window (not served here).
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

/** Shared constants: the Job key of a coroutine context and the window tracker's empty decorator. */
public final class SharedInstances {
    public static final CoroutineContext.Key<Job> JOB_KEY = Job.Key;
    public static final SharedInstances EMPTY_DECORATOR = new SharedInstances();

    private SharedInstances() {
    }
}
