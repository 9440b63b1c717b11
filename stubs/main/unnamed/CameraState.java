// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.List;

/** One snapshot of the camera's 3A controls; null means not set. */
public final class CameraState {
    public final AeMode ae;
    public final AfMode af;
    public final AwbMode awb;
    public final FlashMode flash;
    public final List aeRegions;
    public final List afRegions;
    public final List awbRegions;
    public final Boolean aeLock;
    public final Boolean flag;
    public final Boolean awbLock;

    public CameraState(AeMode ae, AfMode af, AwbMode awb, FlashMode flash, List aeRegions, List afRegions,
                       List awbRegions, Boolean aeLock, Boolean flag, Boolean awbLock) {
        this.ae = ae;
        this.af = af;
        this.awb = awb;
        this.flash = flash;
        this.aeRegions = aeRegions;
        this.afRegions = afRegions;
        this.awbRegions = awbRegions;
        this.aeLock = aeLock;
        this.flag = flag;
        this.awbLock = awbLock;
    }
}
