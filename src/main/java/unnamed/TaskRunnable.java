package unnamed;

/** Runs a Task where a Runnable is wanted. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Task task;

    public TaskRunnable(int kind, Task task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        task.invoke();
    }
}
