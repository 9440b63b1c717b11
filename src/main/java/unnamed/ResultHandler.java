/*
 * Carries results to either the scan screen or a sink. The constructor picks which: the activity
 * constructor stores the activity as owner and leaves the sink null, and the sink constructor
 * fixes kind 3 with no owner. onResult sends kinds 1 and 2 to the activity, and every other kind
 * goes to the sink, as fail always does. For kind 2, the image is opened, decoded and scanned on
 * decodeExecutor. A found text goes to handleScanned from that worker thread, and only the
 * not-found notice is posted back through the activity's handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import java.io.InputStream;

import ru.taltaza.app.QrScanActivity;

/**
 * Takes results. On the scan screen, kind 1 takes the camera permission answer (granted: the
 * scanner starts; denied: the settings route) and kind 2 the picked image, decoded off the main
 * thread. Kind 3 hands a call's outcome to its sink.
 */
public final class ResultHandler {
    public final int kind;
    public final Object owner;
    public final ResultSink sink;

    public ResultHandler(QrScanActivity activity, int kind) {
        this.kind = kind;
        this.owner = activity;
        this.sink = null;
    }

    public ResultHandler(ResultSink sink) {
        this.kind = 3;
        this.owner = null;
        this.sink = sink;
    }

    public final void fail(Exception reason) {
        sink.fail(reason);
    }

    public final void onResult(Object result) {
        // The cast runs for every kind, including kind 3 where owner is null; casting null
        // succeeds, so sink handlers pass through here unharmed.
        final QrScanActivity activity = (QrScanActivity) owner;
        switch (kind) {
            case 1:
                // The answer has arrived, so the flag that kept onStop from finishing the screen
                // is cleared before either branch.
                activity.permissionPending = false;
                // Boolean.TRUE.equals also takes a null or non-Boolean answer as a denial.
                if (Boolean.TRUE.equals(result)) {
                    activity.startScanner();
                } else {
                    activity.awaitingPermission = true;
                    activity.showHint("Без камеры отсканировать не получится. Можно выбрать картинку с кодом или вставить ссылку");
                    activity.settingsButton.setVisibility(View.VISIBLE);
                }
                return;
            case 2:
                // Null means the picker closed without an image; nothing is shown.
                if (result == null) {
                    return;
                }
                final Uri uri = (Uri) result;
                activity.decodeExecutor.execute(() -> {
                    // Text stays null when the stream cannot be opened, the bitmap does not
                    // decode, no code is found or anything throws; every such path ends in the
                    // not-found notice.
                    String text = null;
                    try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                        Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            // Pixels are copied row by row with the stride equal to the width, the
                            // packed layout RGBLuminanceSource takes; a 640x480 image fills 307200
                            // ints.
                            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                            text = QrDecoder.decode(new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
                        }
                    } catch (Exception ignored) {
                    }
                    if (text != null) {
                        activity.handleScanned(text);
                    } else {
                        // This lambda runs on the executor, so the notice is posted to the main
                        // thread through the activity's handler.
                        activity.handler.post(() -> activity.showNotice("На картинке не нашлось QR-кода", false));
                    }
                });
                return;
            default:
                sink.complete(result);
        }
    }
}
