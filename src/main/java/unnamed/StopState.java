package unnamed;

/** The service's last received start id and the last one whose work completed. */
public final class StopState {
    /**
     * Both ids are 0 until one is recorded.
     */
    public int startId;
    public int completedId;
}
