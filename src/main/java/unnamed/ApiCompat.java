package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.net.VpnService;

import java.util.List;

/** Calls that exist only on newer Android releases. */
public final class ApiCompat {
    private ApiCompat() {
    }

    /** API 34+: a foreground start names its type, as the manifest declares it. */
    public static void startForeground(Service service, Notification notification) {
        // Notification id 1; the special-use type has to match the service's manifest declaration.
        service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }

    /** API 30+: the reasons this package's processes ended, newest first. */
    public static List<ApplicationExitInfo> exitReasons(ActivityManager manager, String packageName) {
        // Pid 0 means any process of the package, and a maximum of 0 means no limit on entries.
        return manager.getHistoricalProcessExitReasons(packageName, 0, 0);
    }

    /** API 29+: the tunnel does not make the device's traffic metered. */
    public static void configureBuilder(VpnService.Builder builder) {
        builder.setMetered(false);
    }
}
