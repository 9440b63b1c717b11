package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.taltaza.app.QrScanActivity;

/** Kind 0 opens this app's system settings (to grant the camera); kind 1 picks an image. */
public final class PickerListener implements Function0<Object> {
    public final QrScanActivity activity;
    public final int kind;

    public PickerListener(QrScanActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Both screens cover this one; onStop must not finish it meanwhile (onRestart clears this).
        activity.permissionPending = true;
        if (kind == 0) {
            // Kind 0 opens this package's details page, where a denied camera permission can be
            // granted.
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        } else {
            // Any kind other than 0 picks an image; the MIME filter limits the picker to images.
            activity.imageLauncher.launch("image/*");
        }
        // Function0 needs a return value, and Unit stands for none.
        return Unit.INSTANCE;
    }
}
