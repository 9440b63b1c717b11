/*
 * Runs raw client configs through XrayConfigs.buildXrayConfig with one fixed EngineConfig and
 * inspects the JSON it returns. Shapes the engine may not run give null, while a non-object root,
 * an unknown outbound protocol or a key repeated in different case throws
 * IllegalArgumentException. Accepted output keeps only plain tun inbounds and takes env and log
 * from the EngineConfig.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** XrayConfigs' rules: each refusal, the tun inbound default, and what is always overwritten. */
@RunWith(RobolectricTestRunner.class)
public class XrayConfigsTest {
    /**
     * Each value reappears in the output: 7 as env xray.tun.fd, 1400 as the default inbound's mtu,
     * /geo as xray.location.asset and /xray.log as log.error.
     */
    static final EngineConfig ENGINE = new EngineConfig(7, 1400, "/geo", "/xray.log");

    /**
     * Puts outbounds inside the array and appends rest verbatim, so rest must begin with a comma;
     * build("1", "") sends {"outbounds":[1]}.
     */
    static String build(String outbounds, String rest) throws Exception {
        return XrayConfigs.buildXrayConfig("{\"outbounds\":[" + outbounds + "]" + rest + "}", ENGINE);
    }

    @Test
    public void refusesUnsupportedShapes() throws Exception {
        assertNull(build("1", ""));
        assertNull(build("{\"protocol\":\"freedom\",\"settings\":{\"redirect\":\"1.1.1.1:53\"}}", ""));
        assertNull(build("{\"protocol\":\"vless\",\"settings\":{\"reverse\":{}}}", ""));
        // A capitalised Reverse inside a vnext user still refuses the config, so the check reaches
        // nested users and ignores key case.
        assertNull(build("{\"protocol\":\"vless\",\"settings\":{\"vnext\":[{\"users\":[{\"id\":\"a\",\"Reverse\":{}}]}]}}", ""));
        assertNull(build("{\"protocol\":\"wireguard\",\"settings\":{\"isClient\":false}}", ""));
        assertNull(build("{\"protocol\":\"freedom\"}", ",\"routing\":{\"rules\":[{\"x\":[{\"webhook\":{}}]}]}"));
        assertNull(build("{\"protocol\":\"freedom\",\"streamSettings\":{\"tlsSettings\":{\"masterKeyLog\":\"/f\"}}}", ""));
        // The same wireguard outbound passes once isClient is true, so only its server form is
        // refused.
        assertNotNull(build("{\"protocol\":\"wireguard\",\"settings\":{\"isClient\":true}}", ""));
    }

    @Test
    public void throwsOnBadJsonUnknownProtocolAndDuplicateField() {
        assertThrows(IllegalArgumentException.class, () -> XrayConfigs.buildXrayConfig("[1]", ENGINE));
        // socks throws as an outbound protocol, whereas a socks inbound in the next test is only
        // dropped.
        IllegalArgumentException protocol = assertThrows(IllegalArgumentException.class, () -> build("{\"tag\":\"t\",\"protocol\":\"socks\"}", ""));
        assertEquals("выход №0 (t): протокол socks не принимаем", protocol.getMessage());
        // protocol and Protocol collide as one key given twice.
        assertThrows(IllegalArgumentException.class, () -> build("{\"protocol\":\"vless\",\"Protocol\":\"vless\"}", ""));
    }

    @Test
    public void keepsOnlyPlainTunInboundsElseAddsDefault() throws Exception {
        // No inbound survives: socks is not tun and both tun entries carry port or listen, so the
        // default tun inbound is added.
        JSONObject config = new JSONObject(build("{\"protocol\":\"freedom\"}",
                ",\"inbounds\":[{\"protocol\":\"socks\"},{\"protocol\":\"tun\",\"port\":1},{\"protocol\":\"tun\",\"listen\":\"0.0.0.0\"}]"));
        JSONArray inbounds = config.getJSONArray("inbounds");
        assertEquals(1, inbounds.length());
        assertEquals("tun", inbounds.getJSONObject(0).getString("tag"));
        assertEquals(1400, inbounds.getJSONObject(0).getJSONObject("settings").getInt("mtu"));

        // A plain tun inbound is kept with its own tag.
        config = new JSONObject(build("{\"protocol\":\"freedom\"}", ",\"inbounds\":[{\"protocol\":\"tun\",\"tag\":\"mine\"}]"));
        assertEquals("mine", config.getJSONArray("inbounds").getJSONObject(0).getString("tag"));
    }

    @Test
    public void envAndLogAlwaysOverwrittenAndUnknownKeysDropped() throws Exception {
        String rest = ",\"env\":{\"xray.tun.fd\":\"99\"},\"log\":{\"loglevel\":\"debug\"},\"api\":{}";
        JSONObject config = new JSONObject(build("{\"protocol\":\"freedom\"}", rest));
        assertEquals("7", config.getJSONObject("env").getString("xray.tun.fd"));
        assertEquals("/geo", config.getJSONObject("env").getString("xray.location.asset"));
        assertEquals("/xray.log", config.getJSONObject("log").getString("error"));
        assertEquals("warning", config.getJSONObject("log").getString("loglevel"));
        assertFalse(config.has("api"));

        // With a null log path the level becomes none rather than warning, and an empty outbounds
        // array still builds.
        String quiet = XrayConfigs.buildXrayConfig("{\"outbounds\":[],\"log\":{\"loglevel\":\"debug\"}}", new EngineConfig(7, 1400, "/geo", null));
        assertEquals("none", new JSONObject(quiet).getJSONObject("log").getString("loglevel"));
    }
}
