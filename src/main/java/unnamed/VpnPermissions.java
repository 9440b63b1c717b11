package unnamed;

import android.net.VpnService;

/** The user's consent to this app's VPN. */
public final class VpnPermissions {
    private VpnPermissions() {
    }

    public static void ensurePrepared(VpnService service) {
        // A non-null intent means consent is still missing; null means it is given.
        if (VpnService.prepare(service) != null) {
            throw new IllegalStateException("нет разрешения на подключение");
        }
    }
}
