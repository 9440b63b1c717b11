// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import kotlin.jvm.functions.Function1;
import ru.taltaza.app.QrScanActivity;

/** Kind 1 keeps the opened camera in the registry and answers the registry. */
public final class Collector implements Function1<Object, Object> {
    public final CameraRegistry registry;
    public final ScanSuspend step;
    public final QrScanActivity activity;
    public final int kind;

    public Collector(CameraRegistry registry, ScanSuspend step, QrScanActivity activity, int kind) {
        this.registry = registry;
        this.step = step;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object camera) {
        synchronized (registry.lock) {
            registry.camera = camera;
        }
        return registry;
    }
}
