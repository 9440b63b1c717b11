// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import kotlin.jvm.functions.Function0;

/** Builds guaranteed surface combinations: kind 3 for preview with a maximum-size still, kind 4 for recording with one. */
public final class InitializerTask implements Function0<Object> {
    public final int kind;

    public InitializerTask(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return ProfileFactory.buildPrivJpegCombinations(kind == 3 ? SurfaceSize.PREVIEW : SurfaceSize.RECORD, SurfaceSize.MAXIMUM);
    }
}
