// Stand-in for androidx.window (not served here).
package unnamed;

import kotlin.jvm.functions.Function0;

/** Loads the sidecar backend; null when the device has no sidecar library. */
public final class BackendLoader implements Function0<Object> {
    public static final BackendLoader INSTANCE = new BackendLoader();

    @Override
    public Object invoke() {
        try {
            Class.forName("androidx.window.sidecar.SidecarInterface");
        } catch (ClassNotFoundException e) {
            return null;
        }
        return new ExtensionBackend(null);
    }
}
