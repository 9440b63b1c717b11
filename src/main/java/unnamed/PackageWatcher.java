package unnamed;

import android.content.Context;

/** The package-install receiver and whether it is registered on the context. */
public final class PackageWatcher {
    public final Context context;
    public final PackageReceiver receiver;
    /**
     * Whether receiver is currently registered on context; false when the watcher is built.
     */
    public boolean registered;

    public PackageWatcher(Context context, PackageCallback callback) {
        this.context = context;
        this.receiver = new PackageReceiver(callback);
    }
}
