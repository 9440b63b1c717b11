// Stand-in for the device's TUN interface under Robolectric, whose VpnService.Builder cannot parse
// String addresses and whose establish() gives no descriptor. This shadow keeps what the builder
// is given (the last established one stays readable) and establishes a real descriptor: the read
// end of a pipe. Apps that are not installed are refused as on a device.
package device;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {
    /** What the last established builder was given: addresses, routes and DNS as "ip/prefix" or "ip". */
    public static volatile ShadowTunBuilder lastEstablished;

    @RealObject
    private VpnService.Builder realBuilder;
    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> disallowedApps = new ArrayList<>();
    public ParcelFileDescriptor writeEnd;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        disallowedApps.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // Never null here; a device gives null to an unprepared app.
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        writeEnd = pipe[1];
        lastEstablished = this;
        return pipe[0];
    }
}
