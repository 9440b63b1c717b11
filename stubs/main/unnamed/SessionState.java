// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import kotlin.Lazy;

/** What a camera session is set up from, each part resolved on first use. */
public final class SessionState {
    public final Lazy<ModeAvailability> modeAvailability;
    public final Lazy<OperatingConfig> currentConfig;
    public final Lazy<java.util.Map> primaryOptions;
    public final Lazy<java.util.Map> secondaryOptions;

    public SessionState(Lazy<ModeAvailability> modeAvailability, Lazy<OperatingConfig> currentConfig,
                        Lazy<java.util.Map> primaryOptions, Lazy<java.util.Map> secondaryOptions) {
        this.modeAvailability = modeAvailability;
        this.currentConfig = currentConfig;
        this.primaryOptions = primaryOptions;
        this.secondaryOptions = secondaryOptions;
    }
}
