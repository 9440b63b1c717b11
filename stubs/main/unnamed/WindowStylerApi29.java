// Stand-in for androidx.activity's edge-to-edge styling (not served here).
package unnamed;

import android.view.View;
import android.view.Window;

/** Edge to edge from API 29: as before, and the system adds no contrast scrim of its own. */
public final class WindowStylerApi29 extends WindowStylerLegacy {
    @Override
    public void apply(InsetsBox statusBar, InsetsBox navigationBar, Window window, View decorView, boolean statusBarDark, boolean navigationBarDark) {
        super.apply(statusBar, navigationBar, window, decorView, statusBarDark, navigationBarDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
