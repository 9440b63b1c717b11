// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** Installs a context's thread-local elements around a resumption; this one knows none. */
public final class ThreadContextUtils {
    public static final Object NO_THREAD_ELEMENTS = new Object();

    private ThreadContextUtils() {
    }

    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        return NO_THREAD_ELEMENTS;
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
    }
}
