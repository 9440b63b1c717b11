// Stand-in for the Flutter engine's native interface (io.flutter.embedding.engine.FlutterJNI), which
// is not served here: it tracks whether it is attached; spawning gives another attached one running
// the named entrypoint. It runs no Dart.
package io.flutter.embedding.engine;

import java.util.List;

public class FlutterJNI {
    private boolean attached;
    public String entrypoint;
    public String initialRoute;
    public List<String> entrypointArgs;

    public void attachToNative() {
        attached = true;
    }

    public boolean isAttached() {
        return attached;
    }

    public void detachFromNativeAndReleaseResources() {
        attached = false;
    }

    public FlutterJNI spawn(String entrypointFunctionName, String pathToEntrypointFunction, String initialRoute,
                            List<String> entrypointArgs, int options) {
        if (!attached) {
            throw new IllegalStateException("Cannot spawn from a detached FlutterJNI");
        }
        FlutterJNI spawned = new FlutterJNI();
        spawned.entrypoint = entrypointFunctionName;
        spawned.initialRoute = initialRoute;
        spawned.entrypointArgs = entrypointArgs;
        spawned.attached = true;
        return spawned;
    }
}
