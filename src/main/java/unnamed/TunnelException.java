/*
 * Checked exception that carries a numeric code alongside its message and cause.
 */
package unnamed;

public final class TunnelException extends Exception {
    public final int code;

    public TunnelException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
