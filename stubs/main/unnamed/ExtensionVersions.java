// Stand-in for androidx.window (not served here).
package unnamed;

/** The window extensions API version on the device; null when there are none. */
public final class ExtensionVersions {
    private ExtensionVersions() {
    }

    public static Version getVersion() {
        try {
            Object provider = Class.forName("androidx.window.extensions.WindowExtensionsProvider")
                    .getMethod("getWindowExtensions").invoke(null);
            int level = (Integer) provider.getClass().getMethod("getVendorApiLevel").invoke(provider);
            return new Version(level, 0, 0);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
