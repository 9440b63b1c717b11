package unnamed;

/** A scanned code that cannot be read, such as a bad %-escape. */
public final class ParseError extends Exception {
    /**
     * message carries the reason, for example the position of a bad %-escape.
     */
    public ParseError(String message) {
        super(message);
    }
}
