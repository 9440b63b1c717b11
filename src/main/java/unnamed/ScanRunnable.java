package unnamed;

import android.app.Activity;
import android.content.Intent;

import ru.taltaza.app.QrScanActivity;

/** Delivers a scanned login: result OK with the text in QR_TEXT, then the screen closes. */
public final class ScanRunnable implements Runnable {
    public final QrScanActivity activity;
    public final String text;

    public ScanRunnable(QrScanActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // The result is set before finish so the caller receives RESULT_OK with the text in
        // QR_TEXT.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("ru.taltaza.app.QR_TEXT", text));
        activity.finish();
    }
}
