package unnamed;

import android.app.PendingIntent;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;

import ru.taltaza.tunnel.HomieVpnService;

/**
 * One function class covers several service actions, chosen by taskId; any id outside 0 to 5
 * builds the launch PendingIntent.
 */
public final /* synthetic */ class VpnTask implements Function0<Object> {
    public final /* synthetic */ int taskId;
    public final /* synthetic */ HomieVpnService vpnService;

    public /* synthetic */ VpnTask(HomieVpnService homieVpnService, int i) {
        this.taskId = i;
        this.vpnService = homieVpnService;
    }

    @Override
    public final Object invoke() {
        int i = this.taskId;
        Unit unit = Unit.INSTANCE;
        HomieVpnService homieVpnService = this.vpnService;
        switch (i) {
            case 0:
                AtomicInteger atomicInteger = HomieVpnService.startCounter;
                homieVpnService.teardown();
                return unit;
            case 1:
                AtomicInteger atomicInteger2 = HomieVpnService.startCounter;
                // Status is reported before shutdown so the revoked reason is recorded while the
                // service is still running.
                homieVpnService.disconnect("разрешение отозвано системой или другим приложением", "revoked");
                homieVpnService.stopIfIdle();
                return unit;
            case 2:
                return new TaskSlot(Objects.requireNonNull(homieVpnService.executor));
            case 3:
                return new TaskSlot(Objects.requireNonNull(homieVpnService.executor));
            case 4:
                AtomicInteger atomicInteger3 = HomieVpnService.startCounter;
                // Bit 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE, so this answers whether the
                // app is a debuggable build.
                return Boolean.valueOf((homieVpnService.getApplicationInfo().flags & 2) != 0);
            case 5:
                AtomicInteger atomicInteger4 = HomieVpnService.startCounter;
                File filesDir = homieVpnService.getFilesDir();
                filesDir.getClass();
                CryptoHolder cryptoHolder = CryptoHolder.INSTANCE;
                Cipher2 cipher2 = (Cipher2) CryptoHolder.sealCipher.getValue();
                // Captured before reading so the diagnostic entry carries the time the unseal
                // attempt began.
                long currentTimeMillis = System.currentTimeMillis();
                cipher2.getClass();
                try {
                    File file = new File(filesDir, "engine.sealed");
                    if (!file.isFile()) {
                        // A missing file and a failed unseal both surface as
                        // IllegalStateException, so one catch logs either case.
                        throw new IllegalStateException("конфигурации движка нет");
                    }
                    byte[] decrypted;
                    try {
                        decrypted = cipher2.unseal(FilesKt.readBytes(file));
                    } catch (Exception e) {
                        throw new IllegalStateException("конфигурация движка не открылась", e);
                    }
                    if (decrypted != null) {
                        // A null result from unseal is treated the same as a thrown failure.
                        return new String(decrypted, StandardCharsets.UTF_8);
                    }
                    throw new IllegalStateException("конфигурация движка не открылась");
                } catch (IllegalStateException e2) {
                    try {
                        CrashReporter.record(filesDir, "tunnel", e2, currentTimeMillis, "engine_unseal_failed");
                    } catch (Throwable unused) {
                    }
                    throw e2;
                }
            default:
                AtomicInteger atomicInteger5 = HomieVpnService.startCounter;
                Intent launchIntentForPackage = homieVpnService.getPackageManager().getLaunchIntentForPackage(homieVpnService.getPackageName());
                if (launchIntentForPackage != null) {
                    // 67108864 is FLAG_IMMUTABLE, required for PendingIntents on newer Android
                    // versions.
                    return PendingIntent.getActivity(homieVpnService, 0, launchIntentForPackage, 67108864);
                }
                // Null when the package has no launcher activity.
                return null;
        }
    }
}
