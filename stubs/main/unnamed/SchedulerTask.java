// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

/** A scheduler task: when it was submitted and whether it blocks. */
public abstract class SchedulerTask implements Runnable {
    public long submissionTime;
    public boolean blocking;

    public SchedulerTask(long submissionTime, boolean blocking) {
        this.submissionTime = submissionTime;
        this.blocking = blocking;
    }
}
