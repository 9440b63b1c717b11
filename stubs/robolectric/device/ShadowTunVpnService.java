// Stand-in for the device's socket protection under Robolectric: VpnService.protect(int) records
// a descriptor that is open in this process and answers true, as a device with the VPN up does;
// for any other number it answers false.
package device;

import android.net.VpnService;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

@Implements(VpnService.class)
public class ShadowTunVpnService extends ShadowVpnService {
    public static final List<Integer> protectedFds = new CopyOnWriteArrayList<>();

    @Implementation
    protected boolean protect(int fd) {
        if (!new File("/proc/self/fd/" + fd).exists()) {
            return false;
        }
        protectedFds.add(fd);
        return true;
    }
}
