/*
 * Tests the tunnel service by calling onStartCommand, onRevoke and its network and package
 * callbacks directly. Results are read back from status.json and tunnel.log in the app's files
 * directory, from the last established tun builder, from LibXray's running config and from the
 * posted notification. setUp seals an engine config into the files directory before the service is
 * created, so every test starts with config available unless it deletes the sealed file. Service
 * work runs on its executor, so tests wait on an empty task submitted afterwards. Effects that
 * arrive through network callbacks or broadcasts are polled with await. tearDown destroys the
 * service and waits for the executor to end before the next test reuses the files directory.
 */
package ru.taltaza.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

import device.AndroidKeyStoreStandIn;
import device.ShadowTunBuilder;
import device.ShadowTunVpnService;
import libXray.LibXray;
import unnamed.EngineSealKt;
import unnamed.SealKeys;

/** The tunnel: the service started as Android starts it, read back through status.json, the log and the notification. */
@RunWith(RobolectricTestRunner.class)
public class HomieVpnServiceTest {
    /**
     * One vless outbound and a tun inbound with MTU 1400; the connect test checks that the running
     * config keeps this tun inbound and gains a real tun file descriptor.
     */
    static final String CONFIG = "{\"outbounds\":[{\"tag\":\"proxy\",\"protocol\":\"vless\",\"settings\":{\"vnext\":"
            + "[{\"address\":\"example.org\",\"port\":443,\"users\":[{\"id\":\"u\"}]}]}}],"
            + "\"inbounds\":[{\"protocol\":\"tun\",\"settings\":{\"mtu\":1400}}]}";

    File filesDir;
    ServiceController<HomieVpnService> controller;
    HomieVpnService service;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStandIn.install();
        // VpnService.prepare returning null means consent is already given, so connect can go
        // ahead by default.
        ShadowVpnService.setPrepareResult(null);
        filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        // The keystore replacement is installed before sealing because sealing uses the keystore
        // key, and sealing happens before the service is created so that engine.sealed already
        // exists.
        EngineSealKt.sealEngineConfig(filesDir, SealKeys.keystoreKey.getValue(), CONFIG);
        controller = Robolectric.buildService(HomieVpnService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        // Destroying the service shuts the executor down; awaitTermination waits up to 5 seconds
        // for queued work before the next test.
        service.executor.awaitTermination(5, TimeUnit.SECONDS);
    }

    /**
     * Builds an explicit CONNECT intent in "app" mode; the direct-app list goes in as an ArrayList
     * because putStringArrayListExtra requires one.
     */
    static Intent connect(int mtu, boolean ipv6, String... directApps) {
        return new Intent(RuntimeEnvironment.getApplication(), HomieVpnService.class).setAction("ru.taltaza.tunnel.CONNECT")
                .putExtra("mode", "app").putExtra("mtu", mtu).putExtra("ipv6", ipv6)
                .putStringArrayListExtra("direct_apps", new ArrayList<>(Arrays.asList(directApps)));
    }

    /**
     * Returns only after an empty task, submitted after the start command, has run on the service
     * executor, so the file checks that follow see the finished connect.
     */
    void start(Intent intent, int id) throws Exception {
        service.onStartCommand(intent, 0, id);
        service.executor.submit(() -> { }).get();
    }

    JSONObject status() throws Exception {
        return new JSONObject(read("status.json"));
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(filesDir, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Polls every 20 ms and fails with "timed out" once 5 seconds have passed.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void connectBuildsTunnelAndStartsEngine() throws Exception {
        start(connect(1400, true), 1);
        JSONObject status = status();
        // The log is the assertion message, so a failed connect prints what the service wrote.
        assertEquals(read("tunnel.log"), "connected", status.getString("state"));
        assertTrue(read("tunnel.log").contains("движок stand-in запущен"));
        JSONObject running = LibXray.runningConfig();
        assertEquals("tun", running.getJSONArray("inbounds").getJSONObject(0).getString("protocol"));
        // The tun descriptor reaches the engine through env; "-1" would mean no descriptor was
        // passed.
        assertFalse(running.getJSONObject("env").getString("xray.tun.fd").equals("-1"));
        ShadowTunBuilder tun = ShadowTunBuilder.lastEstablished;
        // With IPv6 on, the tunnel gets a /30 IPv4 address and a /126 IPv6 address and routes both
        // default ranges; the app's own package is always excluded from the tunnel.
        assertEquals(Arrays.asList("10.111.222.1/30", "fdfe:dcba:9876::1/126"), tun.addresses);
        assertEquals(Arrays.asList("0.0.0.0/0", "::/0"), tun.routes);
        assertEquals(Arrays.asList("ru.taltaza.app"), tun.disallowedApps);
        // The status notification is posted with id 1.
        Notification shown = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Хоми подключён", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void connectWithoutConsentOrSealedConfigWritesError() throws Exception {
        // Without engine.sealed, connect ends in the error state, no engine is started and the
        // service stops itself.
        new File(filesDir, "engine.sealed").delete();
        start(connect(1400, true), 1);
        assertEquals("error", status().getString("state"));
        assertEquals("конфигурации движка нет", status().getString("lastError"));
        assertNull(LibXray.runningConfig());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A non-null prepare result means consent is missing, which gives its own lastError.
        ShadowVpnService.setPrepareResult(new Intent());
        start(connect(1400, true), 2);
        assertEquals("нет разрешения на подключение", status().getString("lastError"));
    }

    @Test
    public void reconfigureRestartsOrRebuilds() throws Exception {
        start(connect(1400, true), 1);
        // An identical second connect restarts the engine in place (restarts becomes 1) rather
        // than rebuilding the tunnel.
        start(connect(1400, true), 2);
        assertEquals(1, status().getInt("restarts"));
        assertTrue(read("tunnel.log").contains("перезапуск (новая конфигурация)"));

        // Changing MTU, IPv6 or the direct-app list rebuilds the tunnel; the log lists each
        // change, and counts the one requested app as 0 of 1 because it is not installed.
        start(connect(1500, false, "com.example.direct"), 3);
        assertTrue(read("tunnel.log").contains("перестройка туннеля: MTU 1400 → 1500, IPv6 нет, приложений напрямую 0 → 1"));
        assertTrue(read("tunnel.log").contains("приложения напрямую: 0 из 1 есть на телефоне"));
        // With IPv6 off, only the IPv4 address remains.
        assertEquals(Arrays.asList("10.111.222.1/30"), ShadowTunBuilder.lastEstablished.addresses);
        assertEquals("connected", status().getString("state"));
        assertNotNull(LibXray.runningConfig());
    }

    @Test
    public void disconnectStopsUnlessConnectQueuedAfter() throws Exception {
        start(connect(1400, true), 1);
        Intent disconnect = new Intent("ru.taltaza.tunnel.DISCONNECT");
        // Disconnect and connect are both queued before the executor runs; the later connect wins,
        // so the service stays connected and running.
        service.onStartCommand(disconnect, 0, 2);
        service.onStartCommand(connect(1400, true), 0, 3);
        service.executor.submit(() -> { }).get();
        assertEquals("connected", status().getString("state"));
        assertFalse(shadowOf(service).isStoppedBySelf());

        start(disconnect, 4);
        assertEquals("disconnected", status().getString("state"));
        assertNull(LibXray.runningConfig());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // stopSelf is called with the id of the last start, 4.
        assertEquals(4, shadowOf(service).getStopSelfResultId());
    }

    @Test
    public void revokeDisconnects() throws Exception {
        start(connect(1400, true), 1);
        // Revocation by the system ends in disconnected with lastError "revoked".
        service.onRevoke();
        service.executor.submit(() -> { }).get();
        assertEquals("disconnected", status().getString("state"));
        assertEquals("revoked", status().getString("lastError"));
        assertNull(LibXray.runningConfig());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void networkLostAndBackRestartsEngine() throws Exception {
        start(connect(1400, true), 1);
        ConnectivityManager connectivity = service.getSystemService(ConnectivityManager.class);
        // The service registers exactly one network callback, and it is taken from the
        // connectivity shadow.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        Network wifi = ShadowNetwork.newInstance(1);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(wifi, caps);

        callback.onAvailable(wifi);
        service.executor.submit(() -> { }).get();
        // A Wi-Fi transport is reported as "Wi-Fi", and offlineSince stays 0 while a network is
        // up.
        assertEquals("Wi-Fi", status().getString("network"));
        assertEquals(0, status().getLong("offlineSince"));

        callback.onLost(wifi);
        service.executor.submit(() -> { }).get();
        assertEquals("нет сети", status().getString("network"));
        // Losing the network records a positive offlineSince timestamp.
        assertTrue(status().getLong("offlineSince") > 0);

        // A different network (id 2) coming back is polled for with await rather than a single
        // executor wait; it restarts the engine and clears offlineSince.
        callback.onAvailable(ShadowNetwork.newInstance(2));
        await(() -> status().getInt("restarts") == 1);
        assertEquals(0, status().getLong("offlineSince"));
        assertTrue(read("tunnel.log").contains("перезапуск (сеть сменилась)"));
    }

    @Test
    public void directAppInstalledLaterRebuildsTunnel() throws Exception {
        start(connect(1400, true, "com.example.direct"), 1);
        assertEquals(Arrays.asList("ru.taltaza.app"), ShadowTunBuilder.lastEstablished.disallowedApps);
        // The package becomes installed first, then PACKAGE_ADDED is broadcast with its package:
        // URI; idling the main looper delivers the broadcast to the service's receiver.
        shadowOf(service.getPackageManager()).addPackage("com.example.direct");
        service.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.direct")));
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuild finishes off the test thread, so both the new exclusion and the return to
        // connected are polled for.
        await(() -> ShadowTunBuilder.lastEstablished.disallowedApps.contains("com.example.direct"));
        await(() -> "connected".equals(status().getString("state")));
        assertTrue(read("tunnel.log").contains("перестройка туннеля: установлено com.example.direct"));
    }

    @Test
    public void engineSocketIsProtected() throws Exception {
        // protectedFds is static and outlives each test, so it is cleared before counting.
        ShadowTunVpnService.protectedFds.clear();
        start(connect(1400, true), 1);
        assertEquals(1, ShadowTunVpnService.protectedFds.size());
        // Exactly one engine socket is protected, and its descriptor is above 2, so it is not
        // stdin, stdout or stderr.
        assertTrue(ShadowTunVpnService.protectedFds.get(0) > 2);
    }
}
