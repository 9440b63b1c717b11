/*
 * Holds at most one delayed task. Each schedule cancels the previous future without interrupting
 * it if it has already started, then schedules the new one. The method is synchronized, so two
 * callers cannot each keep a future of their own.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

/** One pending delayed task on an executor: scheduling again replaces the pending one. */
public final class TaskSlot {
    public final ScheduledExecutorService executor;
    public Future future;

    public TaskSlot(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public final synchronized void schedule(Function0<?> task, long delayMs) {
        if (future != null) {
            future.cancel(false);
        }
        try {
            future = executor.schedule(new TaskRunnable(12, task), delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException ignored) {
            future = null;
        }
    }
}
