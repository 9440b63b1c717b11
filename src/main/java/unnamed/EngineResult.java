package unnamed;

/** The engine's answer to a start: ok, or the error it gave. */
public final class EngineResult {
    public final boolean ok;
    /**
     * Empty when the engine's reply carried no error text.
     */
    public final String error;

    public EngineResult(boolean ok, String error) {
        this.ok = ok;
        this.error = error;
    }
}
