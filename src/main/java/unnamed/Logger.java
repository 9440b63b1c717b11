package unnamed;

import android.util.Log;

/** Writes one line to the system log. */
public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        // Info level, under the same Homie tag as ErrorLog.
        Log.i("Homie", message);
    }
}
