/*
 * Runs one HomieVpnService action, picked by the taskId fixed at construction, each time invoke is
 * called. Ids 0 and 1 tear down or disconnect the service and return Unit. Ids 2 and 3 wrap the
 * service executor in a new TaskSlot. Id 4 reports the debuggable flag. Id 5 reads and decrypts
 * the sealed engine configuration from the files directory and returns it as text, recording a
 * crash entry before rethrowing on failure.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;

import ru.taltaza.tunnel.HomieVpnService;

/**
 * One function class covers several service actions, chosen by taskId; any id outside 0 to 5
 * builds the launch PendingIntent.
 */
public final class VpnTask implements Function0<Object> {
    public final int taskId;
    public final HomieVpnService vpnService;

    public VpnTask(HomieVpnService vpnService, int taskId) {
        this.taskId = taskId;
        this.vpnService = vpnService;
    }

    @Override
    public final Object invoke() {
        int i = this.taskId;
        Unit unit = Unit.INSTANCE;
        HomieVpnService homieVpnService = this.vpnService;
        switch (i) {
            case 0:
                homieVpnService.teardown();
                return unit;
            case 1:
                // Passes a readable reason along with the short code revoked, and only then calls
                // stopIfIdle.
                homieVpnService.disconnect("разрешение отозвано системой или другим приложением", "revoked");
                homieVpnService.stopIfIdle();
                return unit;
            case 2:
                // requireNonNull makes a null executor fail here with NullPointerException instead
                // of inside TaskSlot.
                return new TaskSlot(Objects.requireNonNull(homieVpnService.executor));
            case 3:
                return new TaskSlot(Objects.requireNonNull(homieVpnService.executor));
            case 4:
                // Whether the app is a debuggable build.
                return Boolean.valueOf((homieVpnService.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            case 5:
                File filesDir = homieVpnService.getFilesDir();
                AesGcmCipher cipher = CryptoHolder.sealCipher.getValue();
                // The time is taken before any file access, so the crash record carries the moment
                // the attempt began.
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    File file = new File(filesDir, "engine.sealed");
                    // A missing file or a path that is not a regular file is treated as a failure
                    // and goes through the same crash-record path below.
                    if (!file.isFile()) {
                        throw new IllegalStateException("конфигурации движка нет");
                    }
                    byte[] decrypted;
                    try {
                        // Any exception from reading or unsealing is wrapped, so the outer catch
                        // only ever handles IllegalStateException. A null result is treated as a
                        // failure as well.
                        decrypted = cipher.unseal(FilesKt.readBytes(file));
                    } catch (Exception e) {
                        throw new IllegalStateException("конфигурация движка не открылась", e);
                    }
                    if (decrypted != null) {
                        // The decrypted bytes are decoded as UTF-8 to form the configuration text.
                        return new String(decrypted, StandardCharsets.UTF_8);
                    }
                    throw new IllegalStateException("конфигурация движка не открылась");
                } catch (IllegalStateException e2) {
                    try {
                        // Any Throwable from recording is swallowed, so the original
                        // IllegalStateException is always the one rethrown.
                        CrashReporter.record(filesDir, "tunnel", e2, currentTimeMillis, "engine_unseal_failed");
                    } catch (Throwable unused) {
                    }
                    throw e2;
                }
            default:
                // If the package has no launch intent, null is returned instead of a
                // PendingIntent.
                Intent launchIntentForPackage = homieVpnService.getPackageManager().getLaunchIntentForPackage(homieVpnService.getPackageName());
                if (launchIntentForPackage != null) {
                    // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
                    return PendingIntent.getActivity(homieVpnService, 0, launchIntentForPackage, PendingIntent.FLAG_IMMUTABLE);
                }
                return null;
        }
    }
}
