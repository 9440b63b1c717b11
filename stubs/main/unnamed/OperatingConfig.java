// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

public class OperatingConfig {
    public final int operatingMode;

    public OperatingConfig(int operatingMode) {
        this.operatingMode = operatingMode;
    }
}
