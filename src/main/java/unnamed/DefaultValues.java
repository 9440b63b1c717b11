/*
 * Abstract LogSink subclass holding a static default value fixed at zero.
 */
package unnamed;

public abstract class DefaultValues extends LogSink {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
