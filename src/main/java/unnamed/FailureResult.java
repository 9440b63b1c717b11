package unnamed;

/** A step's failure kept as a value. */
public final class FailureResult {
    /**
     * The failure is kept rather than thrown, so it can be passed along as a value.
     */
    public final Throwable error;

    public FailureResult(Throwable error) {
        this.error = error;
    }
}
