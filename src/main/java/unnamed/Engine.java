package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import io.flutter.embedding.engine.FlutterJNI;
import org.json.JSONObject;

import libXray.LibXray;

/**
 * One name for two engines. The Xray engine (no-argument constructor) is driven through LibXray's
 * requests. The Flutter engine (the other constructor) belongs to the stand-in of the Flutter
 * embedding: its native interface, Dart executor (the host-API messenger), navigation channel and
 * the listeners that leave its group when it is destroyed.
 */
public final class Engine {
    public static final int SPAWN_OPTIONS = 0;
    public FlutterJNI flutterJni;
    public DartExecutor dartExecutor;
    public Navigation navigation;
    public final Set<ListenerRegistration> listeners = new HashSet<>();

    public Engine() {
    }

    public Engine(Context context, FlutterJNI flutterJni, JniHolder jniHolder, boolean automaticallyRegisterPlugins,
                  boolean waitForRestorationData) {
        // A supplied native interface is used; otherwise the holder provides one.
        this.flutterJni = flutterJni != null ? flutterJni : jniHolder.provideFlutterJNI();
        this.flutterJni.attachToNative();
        this.dartExecutor = new DartExecutor();
        this.navigation = new Navigation(dartExecutor);
    }

    /** Flutter: detaches the engine and tells its listeners, which take it out of its group. */
    public final void destroy() {
        // The loop runs over a copy, since unregistering can change the set while it is being
        // walked.
        for (ListenerRegistration listener : new ArrayList<>(listeners)) {
            listener.unregister();
        }
        flutterJni.detachFromNativeAndReleaseResources();
    }

    public final EngineResult start(String config) {
        JSONObject reply = (JSONObject) XrayEngine.parseReply(LibXray.invoke(XrayEngine.request("run", config))).value;
        // A missing or unreadable reply from the engine counts as a failed start.
        if (reply == null) {
            return new EngineResult(false, "нет ответа");
        }
        // A missing "ok" reads as false and a missing "error" as an empty string.
        return new EngineResult(reply.optBoolean("ok"), reply.optString("error"));
    }

    public final void stop() {
        LibXray.invoke(XrayEngine.request("stop", null));
    }
}
