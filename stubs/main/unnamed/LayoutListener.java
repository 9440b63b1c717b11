// Stand-in for androidx.window (not served here).
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

public interface LayoutListener {
    void onLayoutChanged(WindowLayoutInfo info);
}
