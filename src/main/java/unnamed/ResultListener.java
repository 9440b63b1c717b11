package unnamed;

/** Hears how an asynchronous step ended. */
public interface ResultListener {
    void onSuccess(Object data);

    /**
     * reason tells why the step ended without data.
     */
    void onFailure(Exception reason);
}
