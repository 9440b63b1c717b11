package unnamed;

import android.util.Log;

import kotlin.jvm.functions.Function1;

/**
 * Reports a refused or unexpected case. As a function, kind 26 puts what it is given (the camera
 * registry) into its holder and answers the holder.
 */
public final class ErrorLog implements Function1<Object, Object> {
    public final int kind;
    public final Holder holder;

    public ErrorLog(int kind, Holder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public Object invoke(Object value) {
        // This overwrites any earlier value; callers read the camera registry from the returned
        // holder.
        holder.value = value;
        return holder;
    }

    /**
     * Warning level under the tag Homie; the form with no argument logs a fixed text.
     */
    public static void report(String message) {
        Log.w("Homie", message);
    }

    public static void error(String message) {
        Log.e("Homie", message);
    }

    public static void report() {
        report("unexpected state");
    }
}
