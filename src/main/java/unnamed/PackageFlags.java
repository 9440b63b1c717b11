/*
 * Wraps an empty flag set in the typed flags object that API 33 package-manager queries take.
 */
package unnamed;

import android.content.pm.PackageManager;

/** Package manager flags (API 33+). */
public final class PackageFlags {
    private PackageFlags() {
    }

    public static PackageManager.ComponentInfoFlags defaultFlags() {
        return PackageManager.ComponentInfoFlags.of(0L);
    }
}
