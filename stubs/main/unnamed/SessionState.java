// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** What a camera session is set up from, each part resolved on first use. */
public final class SessionState {
    public final LazyHolder<ModeAvailability> modeAvailability;
    public final LazyHolder<OperatingConfig> currentConfig;
    public final LazyHolder<java.util.Map> primaryOptions;
    public final LazyHolder<java.util.Map> secondaryOptions;

    public SessionState(LazyHolder<ModeAvailability> modeAvailability, LazyHolder<OperatingConfig> currentConfig,
                        LazyHolder<java.util.Map> primaryOptions, LazyHolder<java.util.Map> secondaryOptions) {
        this.modeAvailability = modeAvailability;
        this.currentConfig = currentConfig;
        this.primaryOptions = primaryOptions;
        this.secondaryOptions = secondaryOptions;
    }
}
