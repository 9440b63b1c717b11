package unnamed;

import org.json.JSONObject;

import libXray.LibXray;

/** The Xray engine, driven through LibXray's requests. */
public final class Engine {

    public Engine() {
    }

    public final EngineResult start(String config) {
        JSONObject reply = (JSONObject) RangeUtils.parseJson(LibXray.invoke(RangeUtils.getConfigValue("run", config))).value;
        if (reply == null) {
            return new EngineResult(false, "нет ответа");
        }
        return new EngineResult(reply.optBoolean("ok"), reply.optString("error"));
    }

    public final void stop() {
        LibXray.invoke(RangeUtils.getConfigValue("stop", null));
    }
}
