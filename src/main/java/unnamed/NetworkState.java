package unnamed;

import android.net.Network;

/** The network the tunnel runs over now (null while there is none), and the last one seen since registering. */
public final class NetworkState {
    public Network network;
    /**
     * This stays set after a loss, so a later network can be told apart from the first one.
     */
    public Network lastSeen;
}
