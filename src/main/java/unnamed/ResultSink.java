package unnamed;

/** Where a call's outcome goes. */
public interface ResultSink {
    void complete(Object value);

    /**
     * The failing counterpart of complete; ResultHandler.fail forwards here.
     */
    void fail(Exception reason);
}
