// Stand-in for the logging library that the first commit holds only in fragments.
package unnamed;

/** Receives log records at its level. */
public abstract class LogSink {
    public abstract LogEntry getContext();

    public abstract boolean handleRecord(LogRecord record, LogContext source);
}
