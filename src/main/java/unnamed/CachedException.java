/*
 * Exception with an emptied stack trace, shared as one cached instance unless
 * OmitStackTraceInFastThrow asks for fresh ones.
 */
package unnamed;

public final class CachedException extends StacklessException {
    public static final CachedException CACHED;

    static {
        CACHED = new CachedException();
        CACHED.setStackTrace(EMPTY_STACK_TRACE);
    }

    public static CachedException getInstance() {
        // When OmitStackTraceInFastThrow is true, each call builds a new instance. Otherwise every
        // caller gets the same CACHED object.
        return OmitStackTraceInFastThrow ? new CachedException() : CACHED;
    }
}
