/*
 * Passes the package name from package-added broadcasts to PackageCallback, which decides whether
 * the tunnel needs a rebuild.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Hands each newly installed package (not an update) to the callback. */
public final class PackageReceiver extends BroadcastReceiver {
    public final PackageCallback callback;

    public PackageReceiver(PackageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // Other actions, intents without data, and updates of an installed app (marked by
        // EXTRA_REPLACING) are all ignored.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || data == null
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // For a package: URI, the scheme-specific part is the bare package name.
        callback.invoke(data.getSchemeSpecificPart());
    }
}
