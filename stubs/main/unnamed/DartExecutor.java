// Stand-in for the Flutter embedding (not served here): the engine's Dart executor and binary messenger. Host-API handlers are set
// per channel; send() plays the Dart side, delivering a message to its channel's handler on the main
// thread (no handler: the reply is null). Messages the host sends to Dart are kept in toDart.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartExecutor {
    private final Map<String, BridgeHandler> handlers = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    public final List<String> toDart = new ArrayList<>();
    public DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> args) {
        this.entrypoint = entrypoint;
    }

    public void setMessageHandler(String channel, BridgeHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(final String channel, final Object message, final ReplyCallback reply) {
        main.post(() -> {
            BridgeHandler handler = handlers.get(channel);
            if (handler == null) {
                reply.complete(null);
            } else {
                handler.onMethodCall(message, reply);
            }
        });
    }
}
