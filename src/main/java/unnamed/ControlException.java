package unnamed;

/**
 * Extends Throwable directly, so catch blocks for Exception do not catch it.
 */
public final class ControlException extends Throwable {
    public final /* synthetic */ int kind;

    public /* synthetic */ ControlException(String str, int i) {
        super(str);
        this.kind = i;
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
