// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

/** An undispatched completion that restores the thread context itself. */
public class ThreadStateCoroutine {
    private boolean saved = true;

    /** Whether the thread context was still to restore here; it is then left to the caller. */
    public boolean clearThreadContext() {
        boolean wasSaved = saved;
        saved = false;
        return wasSaved;
    }
}
