/*
 * A log sink fixed at level OFF with a null context. handleRecord and toString throw a
 * NullPointerException instead of returning.
 */
package unnamed;

public final class OffLogSink extends LogSink {

    public static final LogLevel logLevel = LogLevel.OFF;

    @Override
    public LogEntry getContext() {
        return null;
    }

    @Override
    public boolean handleRecord(LogRecord record, LogContext source) {
        throw null;
    }

    @Override
    public String toString() {
        throw null;
    }
}
