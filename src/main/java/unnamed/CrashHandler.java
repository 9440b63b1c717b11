/*
 * Records an uncaught exception as a crash file through CrashReporter with the reason "uncaught",
 * then passes the same thread and error to the earlier handler.
 */
package unnamed;

import java.io.File;

/** Records an uncaught exception, then hands it on to the handler that was there before. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previous;
    public final File filesDir;
    public final String process;

    public CrashHandler(Thread.UncaughtExceptionHandler previous, File filesDir, String process) {
        this.previous = previous;
        this.filesDir = filesDir;
        this.process = process;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // Any failure while recording is swallowed, so the crash still reaches the previous
        // handler.
        try {
            CrashReporter.record(filesDir, process, error, System.currentTimeMillis(), "uncaught");
        } catch (Throwable ignored) {
        }
        // When there was no earlier handler, nothing more happens here.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
