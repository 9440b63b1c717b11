// Stand-in for the device's descriptor hand-off under Robolectric, whose ParcelFileDescriptor
// cannot detach its fd: detachFd() gives the raw fd to the caller, who owns it from then on.
package device;

import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

@Implements(ParcelFileDescriptor.class)
public class ShadowTunDescriptor extends ShadowParcelFileDescriptor {
    @RealObject
    private ParcelFileDescriptor descriptor;

    @Implementation
    protected int detachFd() throws ReflectiveOperationException {
        // Repeating this gives the fd again; Android throws once detached.
        Field fd = FileDescriptor.class.getDeclaredField("fd");
        fd.setAccessible(true);
        int raw = fd.getInt(getFileDescriptor());
        // Detached: this descriptor no longer owns the fd, so it is not reported as leaked.
        ((android.util.CloseGuard) ReflectionHelpers.getField(descriptor, "mGuard")).close();
        return raw;
    }
}
