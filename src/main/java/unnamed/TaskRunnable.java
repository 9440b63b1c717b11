package unnamed;

import kotlin.jvm.functions.Function0;

/** Runs a zero-argument function where a Runnable is wanted. */
public final class TaskRunnable implements Runnable {
    /**
     * kind is only stored; run does the same for every kind.
     */
    public final int kind;
    public final Function0<?> task;

    public TaskRunnable(int kind, Function0<?> task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        task.invoke();
    }
}
