// Stand-in for androidx.window (not served here).
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

/** The window extensions backend (its adapter is null when the device has none); made once. */
public final class ExtensionBackend implements ClientBackend {
    public static volatile ExtensionBackend instance;
    public static final ReentrantLock lock = new ReentrantLock();
    public final ExtensionAdapter adapter;

    public ExtensionBackend(ExtensionAdapter adapter) {
        this.adapter = adapter;
    }
}
