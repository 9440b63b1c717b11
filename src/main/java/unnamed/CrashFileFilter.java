package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Crash files that CrashReporter finished writing. */
public final class CrashFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        // Unfinished writes still end in .tmp and are skipped.
        return file.isFile() && file.getName().endsWith(".json");
    }
}
