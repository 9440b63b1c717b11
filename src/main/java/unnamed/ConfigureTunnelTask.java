/*
 * Applies a new tunnel configuration to the VPN service when invoked. It records the start id and
 * stores the mode. It then compares the new MTU, IPv6 flag and direct-app list with the running
 * tunnel's configuration. From that it picks a fresh connect, an engine restart with an unchanged
 * configuration, or a logged teardown followed by a connect.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import ru.taltaza.tunnel.HomieVpnService;

public final class ConfigureTunnelTask implements Function0<Object> {
    public final HomieVpnService service;
    public final int startId;
    public final int mtu;
    public final boolean ipv6;
    public final List apps;
    public final String mode;

    public ConfigureTunnelTask(HomieVpnService service, int startId, int mtu, boolean ipv6, List apps, String mode) {
        this.service = service;
        this.startId = startId;
        this.mtu = mtu;
        this.ipv6 = ipv6;
        this.apps = apps;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        HomieVpnService service = this.service;
        int startId = this.startId;
        int mtu = this.mtu;
        boolean ipv6 = this.ipv6;
        List apps = this.apps;
        String mode = this.mode;
        StopState stopState = service.stopState;
        // The start id is recorded under the stopState lock before any reconnect starts.
        synchronized (stopState) {
            stopState.completedId = startId;
        }

        // The config is built before the mode is chosen because the choice compares it by equals
        // with the service's current configuration.
        TunnelConfig config = new TunnelConfig(mtu, apps, ipv6);
        service.mode = mode;

        // Without a tunnel descriptor the result is COLD. An equal configuration needs only
        // RESTART_ENGINE, and any difference selects REBUILD.
        ReconnectMode reconnectMode = service.tunnelDescriptor == null ? ReconnectMode.COLD :
                Intrinsics.areEqual(service.tunnelConfig, config) ? ReconnectMode.RESTART_ENGINE :
                        ReconnectMode.REBUILD;

        // Cases follow ReconnectMode ordinals, so reordering its constants changes which branch
        // runs. Ordinal 0 connects directly, 1 restarts, and 2 tears down and reconnects.
        switch(reconnectMode.ordinal()) {
            case 0:
                service.connect(config);
                break;
            case 1:
                service.restart("новая конфигурация", true);
                break;
            case 2:
                SettingsState store = service.statusStore;
                // A null status store fails here with an uninitialized-property exception, before
                // anything is torn down.
                if(store == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }

                TunnelConfig oldConfig = service.tunnelConfig;
                String cause;
                if(oldConfig == null) {
                    cause = "параметры неизвестны";
                }else{
                    List oldApps = oldConfig.directApps;
                    // Each differing field adds one entry. For example, MTU 1500 to 1400 together
                    // with apps 3 to 5 gives two entries joined by a comma, with an arrow between
                    // each old and new value.
                    ArrayList changes = new ArrayList<>();

                    int oldMtu = oldConfig.mtu;
                    if (oldMtu != mtu) {
                        String change = "MTU ";
                        change += oldMtu;
                        change += " \u2192 ";
                        change += mtu;
                        changes.add(change);
                    }
                    if (oldConfig.ipv6 != ipv6) {
                        String change = "IPv6 ";
                        change += ipv6 ? "да" : "нет";
                        changes.add(change);
                    }
                    if (!oldApps.equals(apps)) {
                        String change = "приложений напрямую ";
                        change += oldApps.size();
                        change += " \u2192 ";
                        change += apps.size();
                        changes.add(change);
                    }
                    // A limit of -1 joins every change with no truncation.
                    cause = CollectionsKt.joinToString(changes, ", ", "", "", -1, "...", null);
                }

                StringBuilder builder = new StringBuilder("перестройка туннеля: ");
                builder.append(cause);
                SettingsState.log(store, builder.toString());

                // Teardown runs to completion before connect starts with the new configuration.
                service.teardown();
                service.connect(config);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return Unit.INSTANCE;
    }
}
