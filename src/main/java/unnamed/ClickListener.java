/*
 * A click handler with two behaviours, chosen by kind: run a stored function, or close the scan
 * screen.
 */
package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function0;

import ru.taltaza.app.QrScanActivity;

/** Kind 0 runs a function; kind 1 closes the scan screen. */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0 takes the close path, so target must then be a QrScanActivity.
        if (kind == 0) {
            ((Function0<?>) target).invoke();
        } else {
            QrScanActivity activity = (QrScanActivity) target;
            // The flag is set before finishing so the frame analyzer stops handing codes to
            // handleScanned.
            activity.finished.set(true);
            activity.finish();
        }
    }
}
