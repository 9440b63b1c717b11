package unnamed;

import kotlin.Unit;
import ru.taltaza.tunnel.HomieVpnService;

/**
 * Kind 2: a direct app installed while the tunnel runs was left out of its exclusions, so the
 * tunnel is rebuilt, debounced through the service's package slot.
 */
public final class PackageCallback {
    public static final long REBUILD_DELAY_MS = 1000L;
    public final int kind;
    public final HomieVpnService service;

    public PackageCallback(int kind, HomieVpnService service) {
        this.kind = kind;
        this.service = service;
    }

    public final void invoke(final String packageName) {
        final HomieVpnService service = this.service;
        final TunnelConfig config = service.tunnelConfig;
        // Only installs of apps on the direct list matter; any other install needs no rebuild.
        if (config == null || !config.directApps.contains(packageName)) {
            return;
        }
        ((TaskSlot) service.packageTask.getValue()).schedule(() -> {
            // Read again at run time, since during the delay the config may have changed or the
            // tunnel stopped.
            TunnelConfig current = service.tunnelConfig;
            if (service.tunnelDescriptor != null && current != null) {
                SettingsState.log(service.statusStore, "перестройка туннеля: установлено " + packageName);
                // Teardown comes first, so the new tunnel's exclusions include the fresh install.
                service.teardown();
                service.connect(current);
            }
            return Unit.INSTANCE;
        }, REBUILD_DELAY_MS);
    }
}
