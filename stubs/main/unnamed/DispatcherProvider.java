// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.concurrent.Executor;

/** Executors for chained work. */
public final class DispatcherProvider {
    private static final Executor IMMEDIATE = Runnable::run;

    private DispatcherProvider() {
    }

    /** Runs work at once on the calling thread. */
    public static Executor immediate() {
        return IMMEDIATE;
    }
}
