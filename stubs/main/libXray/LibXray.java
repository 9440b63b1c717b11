// Stand-in for the Xray core library (libXray), which no registry here serves. It takes requests
// as JSON {"method", "value"} and answers JSON {"ok", "error", ...}: "run" parses and checks the
// config it is given, opens the socket for the first proxy outbound (protected through the
// registered dialer controller) and keeps the engine running; "stop" stops it; "xrayVersion"
// names this stand-in. It moves no traffic.
package libXray;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.DatagramChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LibXray {
    private static DialerController dialer;
    private static JSONObject running;
    private static DatagramChannel socket;

    private LibXray() {
    }

    public static synchronized void registerDialerController(DialerController controller) {
        dialer = controller;
    }

    /** Whether an engine runs now, and with which config. */
    public static synchronized JSONObject runningConfig() {
        return running;
    }

    public static synchronized String invoke(String request) {
        try {
            JSONObject call = new JSONObject(request);
            String method = call.optString("method");
            switch (method) {
                case "run":
                    return run(call.optString("value", null));
                case "stop":
                    stop();
                    return new JSONObject().put("ok", true).toString();
                case "xrayVersion":
                    return new JSONObject().put("ok", true).put("version", "stand-in").toString();
                default:
                    return refuse("unknown method " + method);
            }
        } catch (JSONException e) {
            return "{\"ok\":false,\"error\":\"bad request\"}";
        }
    }

    /**
     * Only inbounds, outbound protocols and the tun fd are checked here, whereas the real Xray
     * core builds every setting and refuses configs it cannot build.
     */
    private static String run(String config) throws JSONException {
        if (running != null) {
            return refuse("xray is already running");
        }
        JSONObject json;
        try {
            json = new JSONObject(config);
        } catch (JSONException | NullPointerException e) {
            return refuse("config is not a JSON object");
        }
        JSONArray inbounds = json.optJSONArray("inbounds");
        if (inbounds == null || inbounds.length() == 0) {
            return refuse("no inbounds");
        }
        JSONArray outbounds = json.optJSONArray("outbounds");
        if (outbounds == null || outbounds.length() == 0) {
            return refuse("no outbounds");
        }
        for (int i = 0; i < outbounds.length(); i++) {
            JSONObject outbound = outbounds.optJSONObject(i);
            if (outbound == null || outbound.optString("protocol").isEmpty()) {
                return refuse("outbound " + i + " has no protocol");
            }
        }
        JSONObject env = json.optJSONObject("env");
        int tunFd;
        try {
            tunFd = Integer.parseInt(env == null ? "" : env.optString("xray.tun.fd"));
        } catch (NumberFormatException e) {
            tunFd = -1;
        }
        if (tunFd < 0) {
            return refuse("no tun fd");
        }
        try {
            socket = DatagramChannel.open();
            Method fdVal = socket.getClass().getMethod("getFDVal");
            fdVal.setAccessible(true);
            int fd = (Integer) fdVal.invoke(socket);
            if (dialer != null && !dialer.protectFd(fd)) {
                closeSocket();
                return refuse("socket " + fd + " not protected");
            }
        } catch (ReflectiveOperationException | IOException e) {
            closeSocket();
            return refuse("no socket: " + e);
        }
        running = json;
        return new JSONObject().put("ok", true).toString();
    }

    private static void stop() {
        running = null;
        closeSocket();
    }

    private static void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
    }

    private static String refuse(String error) throws JSONException {
        return new JSONObject().put("ok", false).put("error", error).toString();
    }
}
