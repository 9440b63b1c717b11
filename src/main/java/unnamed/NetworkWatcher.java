package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import kotlin.jvm.functions.Function2;

/**
 * Watches the device's own (non-VPN) internet network. Each change calls the listener with the
 * network (null when it is lost) and whether the engine must restart: a network other than the
 * one it ran over came up after one was seen.
 */
public final class NetworkWatcher {
    public final ConnectivityManager connectivity;
    public final Function2<Object, Object, Object> listener;
    public final NetworkState state = new NetworkState();
    public final NetworkRequest request = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build();
    public boolean registered;
    public final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            boolean changed;
            synchronized (state) {
                // The first network ever seen does not count as a change, and neither does the
                // current one coming back.
                changed = state.lastSeen != null && !network.equals(state.network);
                state.network = network;
                state.lastSeen = network;
            }
            // Called after the lock is released, so the listener never runs while holding state.
            listener.invoke(network, changed);
        }

        @Override
        public void onLost(Network network) {
            synchronized (state) {
                // A loss of any network other than the current one is ignored.
                if (!network.equals(state.network)) {
                    return;
                }
                state.network = null;
            }
            listener.invoke(null, false);
        }
    };

    public NetworkWatcher(ConnectivityManager connectivity, Function2<Object, Object, Object> listener) {
        this.connectivity = connectivity;
        this.listener = listener;
    }
}
