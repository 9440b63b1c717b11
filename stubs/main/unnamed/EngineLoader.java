// Stand-in for the Flutter embedding (not served here): the Flutter loader, which finds the app's Dart bundle once per process.
package unnamed;

import android.content.Context;

public final class EngineLoader {
    public boolean initialized;
    public Settings settings;

    public void startInitialization(Context context) {
        if (settings == null) {
            settings = new Settings(context.getApplicationInfo().dataDir + "/flutter_assets");
        }
    }

    /**
     * Starts initialization itself if needed; Flutter's loader throws instead.
     */
    public void ensureInitializationComplete(Context context, String[] args) {
        startInitialization(context);
        initialized = true;
    }

    public static final class Settings {
        public final Object bundlePath;

        public Settings(Object bundlePath) {
            this.bundlePath = bundlePath;
        }
    }
}
