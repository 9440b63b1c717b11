package unnamed;

import android.util.Log;

import kotlin.NoWhenBranchMatchedException;

/** Reports a refused or unexpected case. */
public final class ErrorLog {
    private ErrorLog() {
    }

    public static void report(String message) {
        Log.w("Homie", message);
    }

    public static void logUnexpected() {
        throw new NoWhenBranchMatchedException();
    }
}
