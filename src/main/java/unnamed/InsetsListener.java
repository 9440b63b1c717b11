/*
 * Each time insets arrive, adds the system-bar sizes to the fixed dp paddings of the scan screen's
 * close button and bottom panel.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import ru.taltaza.app.QrScanActivity;

/** Pads the close button below the status bar and the bottom panel above the navigation bar. */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final QrScanActivity activity;

    public InsetsListener(QrScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // systemBars covers both the status bar and the navigation bar in one Insets value.
        android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
        // Only the left and top bar sizes are added here; the right and bottom padding stay at a
        // fixed 16dp and 12dp.
        activity.closeButton.setPadding(activity.dp(16) + bars.left, activity.dp(12) + bars.top, activity.dp(16), activity.dp(12));
        int side = activity.dp(20);
        activity.bottomPanel.setPadding(side + bars.left, side, side + bars.right, side + bars.bottom);
        // The insets are returned unchanged rather than consumed.
        return insets;
    }
}
