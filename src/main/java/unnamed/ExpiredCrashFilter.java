package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Crash files (and unfinished ones) older than a week, which are no longer reported. */
public final class ExpiredCrashFilter implements FileFilter {
    /**
     * Seven days, which is 604,800,000 ms.
     */
    public static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;
    public final long now;

    public ExpiredCrashFilter(long now) {
        this.now = now;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        // Leftover .tmp files from interrupted writes age out in the same way as finished records.
        return file.isFile() && (name.endsWith(".json") || name.endsWith(".tmp")) && now - file.lastModified() > MAX_AGE_MS;
    }
}
