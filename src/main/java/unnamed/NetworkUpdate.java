/*
 * Runs as a task when NetworkWatcher reports a change. It always stores a readable name for the
 * new network. Only while a tunnel descriptor exists does it go on to log the network and then
 * either schedule a delayed engine restart or write the status as connected.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.taltaza.tunnel.HomieVpnService;

/**
 * Applies a network change on the service's executor: the network's name, the status, and when
 * asked an engine restart, debounced through the connect slot.
 */
public final class NetworkUpdate implements Function0<Object> {
    /**
     * The delay in milliseconds handed to the connect slot before the restart runs.
     */
    public static final long RESTART_DELAY_MS = 1000L;
    public final HomieVpnService service;
    public final Network network;
    public final boolean restart;

    public NetworkUpdate(HomieVpnService service, Network network, boolean restart) {
        this.service = service;
        this.network = network;
        this.restart = restart;
    }

    @Override
    public Object invoke() {
        final HomieVpnService service = this.service;
        // The name is stored before the tunnel check, so it stays current even when no tunnel
        // runs.
        service.networkName = describe(service.networkWatcher.connectivity, network);
        if (service.tunnelDescriptor == null) {
            return Unit.INSTANCE;
        }
        SettingsState.log(service.statusStore, "сеть: " + service.networkName);
        // The restart flag comes from NetworkWatcher and is true only when a network other than
        // the current one appears after an earlier one was seen.
        if (restart) {
            ((TaskSlot) service.connectTask.getValue()).schedule(() -> {
                service.restart("сеть сменилась", false);
                return Unit.INSTANCE;
            }, RESTART_DELAY_MS);
        } else {
            service.writeStatus("connected", "");
        }
        return Unit.INSTANCE;
    }

    /**
     * Maps a network to a label. A null network gets "нет сети", and missing capabilities or an
     * unknown transport get "другая". Wi-Fi is tested before cellular, so a network with both
     * transports is named Wi-Fi.
     */
    public static String describe(ConnectivityManager connectivity, Network network) {
        if (network == null) {
            return "нет сети";
        }
        NetworkCapabilities caps = connectivity.getNetworkCapabilities(network);
        if (caps == null) {
            return "другая";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "Wi-Fi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "мобильная";
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "Ethernet" : "другая";
    }
}
