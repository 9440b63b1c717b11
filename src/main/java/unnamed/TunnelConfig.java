/*
 * A value object compared by mtu, ipv6 and directApps. equals and hashCode use the same three
 * fields, so equal configs hash alike. directApps compares with List.equals: the same packages in
 * the same order.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

/** What a tunnel is built from; two configs with equal fields build the same tunnel. */
public final class TunnelConfig {
    public final int mtu;
    public final List directApps;
    public final boolean ipv6;

    public TunnelConfig(int mtu, List directApps, boolean ipv6) {
        this.mtu = mtu;
        this.directApps = directApps;
        this.ipv6 = ipv6;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TunnelConfig)) {
            return false;
        }
        TunnelConfig config = (TunnelConfig) other;
        return mtu == config.mtu && ipv6 == config.ipv6 && Objects.equals(directApps, config.directApps);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mtu, directApps, ipv6);
    }
}
