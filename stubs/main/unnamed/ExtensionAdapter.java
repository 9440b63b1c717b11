// Stand-in for androidx.window (not served here).
package unnamed;

import android.content.Context;

/** The device's window layout component, available when the window extensions library is there. */
public final class ExtensionAdapter {
    public final Context context;

    public ExtensionAdapter(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        try {
            Class.forName("androidx.window.extensions.layout.WindowLayoutComponent");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
