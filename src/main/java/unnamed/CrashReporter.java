package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import org.json.JSONObject;

/**
 * Crash records: one JSON file {process, atMs, signature} a crash under files/crashes. The
 * signature names the reason, the exception's class and where it was thrown, never its message.
 */
public final class CrashReporter {
    /** Whether this process has its crash handler. */
    public static final AtomicBoolean installed = new AtomicBoolean();

    private CrashReporter() {
    }

    public static void record(File filesDir, String process, Throwable error, long atMs, String reason) throws Exception {
        File dir = new File(filesDir, "crashes");
        dir.mkdirs();
        StackTraceElement[] trace = error.getStackTrace();
        // Example: "uncaught: java.lang.IllegalStateException at a.B.c(B.java:10)"; with no stack
        // frame the location is left off.
        String signature = reason + ": " + error.getClass().getName() + (trace.length > 0 ? " at " + trace[0] : "");
        String json = new JSONObject().put("process", process).put("atMs", atMs).put("signature", signature).toString();
        // The temp name has the time plus a unique suffix, so two crashes in one millisecond do
        // not collide.
        File tmp = File.createTempFile("crash-" + atMs + "-", ".tmp", dir);
        FilesKt.writeText(tmp, json, Charsets.UTF_8);
        // Only a completed rename yields a .json file, so readers never see a half-written record.
        if (!tmp.renameTo(new File(dir, tmp.getName().replace(".tmp", ".json")))) {
            tmp.delete();
        }
    }
}
