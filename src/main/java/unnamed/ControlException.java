/*
 * A Throwable carrying a message and an integer kind, used as a lightweight signal because no
 * stack trace is ever captured.
 */
package unnamed;

public final class ControlException extends Throwable {
    public final int kind;

    /**
     * The kind is stored as given, and no range is checked.
     */
    public ControlException(String message, int kind) {
        super(message);
        this.kind = kind;
    }

    // Stack trace capture is skipped for every kind.
    @Override
    public final Throwable fillInStackTrace() {
        int i = this.kind;
        synchronized (this) {
            switch (i) {
                case 0:
                    return this;
                default:
                    break;
            }
        }
        return this;
    }
}
