package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/** The tunnel's status store over the files dir: status.json (written by the service) and tunnel.log. */
public final class SettingsState {
    public final File dir;

    public SettingsState(File dir) {
        this.dir = dir;
    }

    /** The last status the service wrote, or null when there is none or it cannot be read. */
    public final StatusSnapshot read() {
        try {
            // A missing, partial or non-JSON file gives null, not an error.
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(dir, "status.json").toPath()), StandardCharsets.UTF_8));
            // The opt getters default a missing field to 0 or an empty string.
            long since = json.optLong("since");
            // since fills both startedAtMs and activeSinceMs; errorAt becomes updatedAtMs.
            return new StatusSnapshot(json.optString("state"), since, json.optLong("errorAt"), json.optString("lastError"), since);
        } catch (Exception e) {
            return null;
        }
    }

    public final StatusSnapshot current() {
        return read();
    }

    /** Appends one time-stamped line to tunnel.log; a failed write is dropped. */
    public static void log(SettingsState store, String message) {
        // Locale.ROOT keeps the digits and separators the same under every device locale.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date()) + " " + message + "\n";
        // One class-wide lock, so lines written from several threads in this process never
        // interleave.
        synchronized (SettingsState.class) {
            // true opens the file for append; a missing file is created.
            try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(store.dir, "tunnel.log"), true), StandardCharsets.UTF_8)) {
                out.write(line);
            } catch (IOException ignored) {
            }
        }
    }
}
