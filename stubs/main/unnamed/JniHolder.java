// Stand-in for the Flutter embedding (not served here): makes the engine's native interface.
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

public final class JniHolder {
    public FlutterJNI provideFlutterJNI() {
        return new FlutterJNI();
    }
}
