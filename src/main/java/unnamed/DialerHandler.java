package unnamed;

import ru.taltaza.tunnel.HomieVpnService;

/** Kind 2: protects an engine socket from the tunnel through the VPN service. */
public final class DialerHandler {
    public final int kind;
    public final Object target;

    public DialerHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final boolean invoke(long fd) {
        // The engine passes the fd as a long, and the service's protect takes an int.
        return ((HomieVpnService) target).protect((int) fd);
    }
}
