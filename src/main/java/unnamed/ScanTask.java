/*
 * Runnables the scan screen posts to the main thread, each doing one UI step chosen by kind. The
 * switch tests only 0, 1 and 2, so every other kind hides the notice.
 */
package unnamed;

import android.view.View;
import android.view.WindowManager;

import ru.taltaza.app.QrScanActivity;

/** Scan screen work posted to the main thread: 0 invite notice, 1 foreign notice, 2 screen timeout, 3 hide the notice. */
public final class ScanTask implements Runnable {
    public final QrScanActivity activity;
    public final int kind;

    public ScanTask(QrScanActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.showNotice("Это приглашение в Хоми, а не ключ. Отсканируйте код «Поделиться ключом» или из бота", false);
                return;
            case 1:
                activity.showNotice("Это не код Хоми. Нужен код «Поделиться ключом» или из бота", false);
                return;
            case 2:
                // Clearing the flag lets the display sleep again once the timeout has passed.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return;
            // Kind 3 lands here, and so does any kind outside 0 to 2, negative ones included.
            default:
                activity.notice.setVisibility(View.GONE);
        }
    }
}
