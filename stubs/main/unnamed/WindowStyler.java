// Stand-in for androidx.activity's edge-to-edge styling (not served here).
package unnamed;

import android.view.View;
import android.view.Window;

/** Lays a window out edge to edge under transparent system bars. */
public interface WindowStyler {
    void apply(InsetsBox statusBar, InsetsBox navigationBar, Window window, View decorView, boolean statusBarDark, boolean navigationBarDark);
}
