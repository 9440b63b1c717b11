// Stand-in for androidx.activity's edge-to-edge styling (not served here).
package unnamed;

import android.view.View;
import android.view.Window;

/** Edge to edge before API 29: content under the bars, bars in their scrim colours, light or dark icons. */
public class WindowStylerLegacy implements WindowStyler {
    @Override
    public void apply(InsetsBox statusBar, InsetsBox navigationBar, Window window, View decorView, boolean statusBarDark, boolean navigationBarDark) {
        window.setStatusBarColor(statusBarDark ? statusBar.darkScrim : statusBar.lightScrim);
        window.setNavigationBarColor(navigationBarDark ? navigationBar.darkScrim : navigationBar.lightScrim);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!statusBarDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (!navigationBarDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
