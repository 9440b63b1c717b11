package ru.taltaza.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import device.AndroidKeyStoreStandIn;
import libXray.LibXray;
import unnamed.EngineSealKt;
import unnamed.SealKeys;

@RunWith(RobolectricTestRunner.class)
public class HomieVpnServiceTest {
    static final String CONFIG = "{\"outbounds\":[{\"tag\":\"proxy\",\"protocol\":\"vless\",\"settings\":{\"vnext\":[{\"address\":\"example.org\",\"port\":443,\"users\":[{\"id\":\"u\"}]}]}}],"
            + "\"inbounds\":[{\"protocol\":\"tun\",\"settings\":{\"mtu\":1400}}]}";

    File filesDir;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStandIn.install();
        ShadowVpnService.setPrepareResult(null);
        filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        EngineSealKt.sealEngineConfig(filesDir, SealKeys.keystoreKey.getValue(), CONFIG);
    }

    static Intent connect(int mtu, String... directApps) {
        ArrayList<String> apps = new ArrayList<>();
        java.util.Collections.addAll(apps, directApps);
        return new Intent(RuntimeEnvironment.getApplication(), HomieVpnService.class).setAction("ru.taltaza.tunnel.CONNECT")
                .putExtra("mode", "app").putExtra("mtu", mtu).putExtra("ipv6", true).putStringArrayListExtra("direct_apps", apps);
    }

    static void drain(HomieVpnService service) throws Exception {
        service.executor.submit(() -> { }).get();
    }

    JSONObject status() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(filesDir, "status.json").toPath()), "UTF-8"));
    }

    @Test
    public void connectStartsEngine() throws Exception {
        ServiceController<HomieVpnService> controller = Robolectric.buildService(HomieVpnService.class).create();
        HomieVpnService service = controller.get();
        service.onStartCommand(connect(1400), 0, 1);
        drain(service);
        JSONObject status = status();
        assertEquals(status.toString() + new String(Files.readAllBytes(new File(filesDir, "tunnel.log").toPath()), "UTF-8"), "connected", status.getString("state"));
        assertTrue(LibXray.runningConfig() != null);
    }
}
