/*
 * Runs MainActivity under Robolectric and reaches it only through the host channels, as the Dart
 * side would. call sends an argument list and idles the main looper until the reply lands. pending
 * sends without waiting, so the test can answer the activity the app started for a result, and
 * answered then waits for that reply. A successful reply is a one-item list; a failing call
 * answers a three-item error list. Each test launches a fresh activity, with files in the app's
 * files dir setting up status and crash state.
 */
package ru.taltaza.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.VpnService;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

import device.AndroidKeyStoreStandIn;
import unnamed.CrashHandler;
import unnamed.CrashReport;
import unnamed.CrashReporter;
import unnamed.DeviceInfo;
import unnamed.DeviceNetwork;
import unnamed.LaunchableApp;
import unnamed.ScreenshotData;
import unnamed.TunnelStatus;

/** The host-API calls, each through a channel that MainActivity registered, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A sentinel so that a null reply is told apart from no reply yet.
     */
    static final Object NO_REPLY = new Object();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    File filesDir;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        filesDir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Activities started during setup are dropped, so each test sees only those its own calls
        // start.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Sends as the Dart side does and answers the reply once it comes (NO_REPLY while the call waits). */
    Object call(String channel, Object... args) throws Exception {
        final Object[] box = {NO_REPLY};
        activity.engine.dartExecutor.send(channel, Arrays.asList(args), reply -> box[0] = reply);
        // Up to 100 looper idles. From the second round on, each idle is followed by a 10 ms
        // sleep, about a second in all for work off the main thread; a reply made on the main
        // thread returns after the first idle.
        for (int i = 0; i < 100 && box[0] == NO_REPLY; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (box[0] == NO_REPLY && i > 0) {
                Thread.sleep(10);
            }
        }
        return box[0];
    }

    Object value(Object reply) {
        // A success wraps the value in a one-item list; on any other shape the reply's text
        // becomes the failure message.
        assertEquals(reply.toString(), 1, ((List<?>) reply).size());
        return ((List<?>) reply).get(0);
    }

    Object[] pending(String channel) {
        final Object[] box = {NO_REPLY};
        activity.engine.dartExecutor.send(channel, Collections.emptyList(), reply -> box[0] = reply);
        // One idle lets the channel handler run and start any activity it needs, leaving the reply
        // to arrive later.
        shadowOf(Looper.getMainLooper()).idle();
        return box;
    }

    Object answered(Object[] box) throws Exception {
        // Up to 200 rounds of about 10 ms, roughly 2 s, for replies produced after a result or off
        // the main thread.
        for (int i = 0; i < 200 && box[0] == NO_REPLY; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value(box[0]);
    }

    /**
     * Writes the fields SettingsState.read takes: since 1000, lastError boom, and errorAt, which
     * sets how old the error is.
     */
    void writeStatus(String state, long errorAt) throws Exception {
        Files.write(new File(filesDir, "status.json").toPath(), ("{\"state\":\"" + state + "\",\"since\":1000,\"lastError\":\"boom\",\"errorAt\":"
                + errorAt + "}").getBytes(StandardCharsets.UTF_8));
    }

    void tunnelProcessRunning() {
        ActivityManager.RunningAppProcessInfo tunnel = new ActivityManager.RunningAppProcessInfo();
        // Lists a process named ru.taltaza.app:tunnel; statusRules shows the status calls report
        // off without it.
        tunnel.processName = "ru.taltaza.app:tunnel";
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(tunnel));
    }

    @Test
    public void startInstallsCrashHandlerClearsEngineJsonKeepsLink() throws Exception {
        // The engine files exist beforehand so the launch can be seen removing both.
        new File(filesDir, "engine.json").createNewFile();
        new File(filesDir, "engine.json.tmp").createNewFile();
        // Earlier tests in this JVM may have installed both already.
        CrashReporter.installed.set(false);
        // Cleared so the assertion below shows that the launch itself installed a CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(null);
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("homie://invite?from=anna")));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(CrashReporter.installed.get());
        assertFalse(new File(filesDir, "engine.json").exists());
        assertFalse(new File(filesDir, "engine.json.tmp").exists());
        // The VIEW intent's link is kept as pendingLink for the Dart side to take.
        assertEquals("homie://invite?from=anna", activity.pendingLink);
    }

    @Test
    public void deepLinkTakenOnce() throws Exception {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("homie://a")));
        assertEquals("homie://a", value(call("homie.takePendingLink")));
        // A second take answers null, and taking also clears the intent's data.
        assertNull(value(call("homie.takePendingLink")));
        assertNull(activity.getIntent().getData());
        // A new intent sets a fresh pending link that can be taken once more.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("homie://b")));
        assertEquals("homie://b", value(call("homie.takePendingLink")));
    }

    @Test
    public void vpnConsentAskedAndAnswered() throws Exception {
        launch();
        Object[] box = pending("homie.requestVpnPermission");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is the consent screen; RESULT_OK answers TRUE, and a cancel answers
        // FALSE.
        assertEquals(1, asked.requestCode);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(Boolean.TRUE, answered(box));

        box = pending("homie.requestVpnPermission");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.FALSE, answered(box));

        // When prepare reports nothing to ask, the call answers TRUE straight away.
        ShadowVpnService.setPrepareResult(null);
        assertEquals(Boolean.TRUE, value(call("homie.requestVpnPermission")));
    }

    @Test
    public void startTunnelSealsConfigAndStartsService() throws Exception {
        launch();
        String config = "{\"inbounds\":[{\"protocol\":\"tun\",\"settings\":{\"mtu\":1400}}],\"outbounds\":[{\"protocol\":\"freedom\"}]}";
        // A success answers null. Of the three names, only com.example.bank reaches the intent:
        // the app's own package and the name with a space are left out.
        assertNull(value(call("homie.startTunnel", config, Arrays.asList("com.example.bank", "ru.taltaza.app", "bad name"))));
        assertTrue(new File(filesDir, "engine.sealed").isFile());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("ru.taltaza.tunnel.CONNECT", started.getAction());
        assertEquals("ru.taltaza.tunnel.HomieVpnService", started.getComponent().getClassName());
        assertEquals("app", started.getStringExtra("mode"));
        // 1400 comes from the settings of the tun inbound.
        assertEquals(1400, started.getIntExtra("mtu", 0));
        assertTrue(started.getBooleanExtra("ipv6", false));
        assertEquals(Arrays.asList("com.example.bank"), started.getStringArrayListExtra("direct_apps"));
    }

    @Test
    public void startTunnelPicksMtuFromFirstTunInbound() throws Exception {
        launch();
        String[] configs = {"{\"inbounds\":[{\"protocol\":\"tun\",\"settings\":{\"mtu\":9000}}]}",
                "{\"inbounds\":[{\"protocol\":\"socks\",\"settings\":{\"mtu\":1300}},{\"protocol\":\"tun\",\"settings\":{\"mtu\":1500}}]}",
                "not json"};
        // An mtu of 9000 yields 1280. A socks inbound is skipped, so the later tun inbound's 1500
        // is used, and text that is not JSON yields 1280.
        int[] expected = {1280, 1500, 1280};
        for (int i = 0; i < configs.length; i++) {
            call("homie.startTunnel", configs[i], Collections.emptyList());
            assertEquals(expected[i], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("mtu", 0));
        }
    }

    @Test
    public void stopTunnelSendsDisconnect() throws Exception {
        launch();
        // Stopping answers null and reaches the service only as a DISCONNECT intent.
        assertNull(value(call("homie.stopTunnel")));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("ru.taltaza.tunnel.DISCONNECT", sent.getAction());
    }

    @Test
    public void statusAndConnectedReadStatusJson() throws Exception {
        launch();
        writeStatus("connected", 0);
        tunnelProcessRunning();
        // connected on file maps to on while the process is listed, and since becomes startedAtMs.
        TunnelStatus status = (TunnelStatus) value(call("homie.getTunnelStatus"));
        assertEquals("on", status.state);
        assertEquals(1000, status.startedAtMs);
        assertEquals(Boolean.TRUE, value(call("homie.isConnected")));
    }

    @Test
    public void statusRules() throws Exception {
        launch();
        // With no status.json the state is off.
        assertEquals("off", ((TunnelStatus) value(call("homie.getTunnelStatus"))).state);
        writeStatus("connected", 0);
        // connected on file with no tunnel process listed still reads off, and isConnected answers
        // FALSE.
        assertEquals("off", ((TunnelStatus) value(call("homie.getTunnelStatus"))).state);
        assertEquals(Boolean.FALSE, value(call("homie.isConnected")));
        // An error a minute old shows as error, with lastError as its detail.
        writeStatus("error", System.currentTimeMillis() - 60_000);
        TunnelStatus error = (TunnelStatus) value(call("homie.getTunnelStatus"));
        assertEquals("error", error.state);
        assertEquals("boom", error.detail);
        // An error 130 s old reads off, so the cutoff lies between 60 and 130 s.
        writeStatus("error", System.currentTimeMillis() - 130_000);
        assertEquals("off", ((TunnelStatus) value(call("homie.getTunnelStatus"))).state);
        writeStatus("connecting", 0);
        // connecting with the process listed stays connecting.
        tunnelProcessRunning();
        assertEquals("connecting", ((TunnelStatus) value(call("homie.getTunnelStatus"))).state);
    }

    @Test
    public void openLinkPrefersTelegram() throws Exception {
        launch();
        call("homie.openLink", "https://t.me/homie_bot?start=abc");
        assertEquals("tg://resolve?domain=homie_bot&start=abc", shadowOf(activity).getNextStartedActivity().getDataString());
        // These stay web links: one with an extra path segment, one whose start value holds a +,
        // and the two-letter name ab.
        String[] asWeb = {"https://t.me/homie_bot/extra", "https://t.me/homie_bot?start=a+b", "https://t.me/ab"};
        for (String link : asWeb) {
            call("homie.openLink", link);
            assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        }
        call("homie.openLink", "javascript:alert(1)");
        call("homie.openLink", "https:///path");
        // A javascript: link and an https link with no host start nothing at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void networkAndDeviceInfo() throws Exception {
        launch();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network gets Wi-Fi transport, which the reply names wifi; the carrier is the
        // empty string.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
        DeviceNetwork network = (DeviceNetwork) value(call("homie.getNetworkInfo"));
        assertEquals("wifi", network.networkType);
        assertEquals("", network.carrier);
        DeviceInfo device = (DeviceInfo) value(call("homie.getDeviceInfo"));
        assertEquals("ru.taltaza.app", device.packageName);
        assertEquals(35, device.sdk);
    }

    @Test
    public void pickScreenshotTakesOnlyForeignContent() throws Exception {
        launch();
        Uri foreign = Uri.parse("content://com.example.gallery/shot.png");
        // Registered so that reading the foreign URI yields exactly these three bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(foreign, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Object[] box = pending("homie.pickScreenshot");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 3, with the system photo picker action.
        assertEquals(3, picker.requestCode);
        assertEquals("android.provider.action.PICK_IMAGES", picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(foreign));
        assertArrayEquals(new byte[]{1, 2, 3}, ((ScreenshotData) answered(box)).bytes);

        // Refused: content from the authorities ru.taltaza.app.files and ru.taltaza.app, and any
        // file: URI; each one answers null.
        String[] refused = {"content://ru.taltaza.app.files/x.png", "content://ru.taltaza.app/x.png", "file:///sdcard/x.png"};
        for (String own : refused) {
            box = pending("homie.pickScreenshot");
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse(own)));
            assertNull(own, answered(box));
        }
        box = pending("homie.pickScreenshot");
        // A cancelled picker answers null as well.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answered(box));
    }

    @Test
    public void crashReportsFromFilesAndExitReasons() throws Exception {
        launch();
        // Records a crash for the process tunnel, tagged engine_refused; the report's signature
        // starts with that tag, the exception class and at.
        CrashReporter.record(filesDir, "tunnel", new IllegalStateException("x"), 2000L, "engine_refused");
        File crashes = new File(filesDir, "crashes");
        File corrupt = new File(crashes, "corrupt.json");
        // A corrupt file and one eight days old sit beside it; reading deletes both and reports
        // neither.
        Files.write(corrupt.toPath(), "{".getBytes(StandardCharsets.UTF_8));
        File expired = new File(crashes, "old.json");
        Files.write(expired.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        expired.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        ActivityManager am = activity.getSystemService(ActivityManager.class);
        // A native crash of the tunnel process is also given as exit info, yet the first read
        // returns only the kotlin report.
        shadowOf(am).addApplicationExitInfo("ru.taltaza.app:tunnel", 1, ApplicationExitInfo.REASON_CRASH_NATIVE, 0);

        List<?> reports = (List<?>) value(call("homie.getCrashReports"));
        assertEquals(1, reports.size());
        CrashReport report = (CrashReport) reports.get(0);
        assertEquals("kotlin", report.kind);
        assertEquals("tunnel", report.process);
        assertTrue(report.signature.startsWith("engine_refused: java.lang.IllegalStateException at "));
        assertFalse(corrupt.exists() || expired.exists());

        // An ANR of the main process, stamped a second ahead. The next read returns only that one,
        // as anr in process main, so the kotlin report is not returned a second time.
        shadowOf(am).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder().setProcessName("ru.taltaza.app")
                .setReason(ApplicationExitInfo.REASON_ANR).setTimestamp(System.currentTimeMillis() + 1000).build());
        reports = (List<?>) value(call("homie.getCrashReports"));
        assertEquals(1, reports.size());
        assertEquals("anr", ((CrashReport) reports.get(0)).kind);
        assertEquals("main", ((CrashReport) reports.get(0)).process);
    }

    @Test
    public void unsignedBuildIsNotVerified() throws Exception {
        launch();
        // The verify call answers FALSE for the package as Robolectric presents it.
        assertEquals(Boolean.FALSE, value(call("homie.verifySignature")));
    }

    @Test
    public void protectAndUnprotect() throws Exception {
        launch();
        // The sealed text must not contain the plain text and must unseal back to it.
        String sealed = (String) value(call("homie.protect", "секрет"));
        assertFalse(sealed.contains("секрет"));
        assertEquals("секрет", value(call("homie.unprotect", sealed)));
        // Text that is not base64, and base64 that protect did not produce, both unseal to null
        // rather than failing the call.
        assertNull(value(call("homie.unprotect", "!!not base64")));
        assertNull(value(call("homie.unprotect", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));
    }

    @Test
    public void launchableAppsAndIcons() throws Exception {
        launch();
        // A package with an icon and an activity filtering MAIN plus LAUNCHER; it is the one app
        // listed.
        shadowOf(activity.getPackageManager()).addPackage("com.example.bank");
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.example.bank", new android.graphics.drawable.ColorDrawable(0xff3366cc));
        ComponentName bank = new ComponentName("com.example.bank", "com.example.bank.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(bank);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(bank, launcher);
        List<?> apps = (List<?>) value(call("homie.listLaunchableApps"));
        assertEquals(1, apps.size());
        assertEquals("com.example.bank", ((LaunchableApp) apps.get(0)).packageName);
        byte[] png = (byte[]) value(call("homie.getAppIconPng", "com.example.bank"));
        // 0x89 is the first byte of the PNG signature.
        assertEquals((byte) 0x89, png[0]);
        // A path-like name such as ../etc gets null instead of an icon.
        assertNull(value(call("homie.getAppIconPng", "../etc")));
    }

    @Test
    public void shareOpensChooser() throws Exception {
        launch();
        // shareText answers null and starts a chooser whose wrapped intent carries the text as
        // EXTRA_TEXT.
        assertNull(value(call("homie.shareText", "ключ")));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("ключ", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void scanQrCodeReturnsText() throws Exception {
        launch();
        Object[] box = pending("homie.scanQrCode");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 4 opens QrScanActivity, and its QR_TEXT extra becomes the reply.
        assertEquals(4, scan.requestCode);
        assertEquals(QrScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("ru.taltaza.app.QR_TEXT", "homie://login?key=k"));
        assertEquals("homie://login?key=k", answered(box));
        // A scan result arriving with no call waiting is kept as pendingLink instead.
        activity.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("ru.taltaza.app.QR_TEXT", "homie://late"));
        assertEquals("homie://late", activity.pendingLink);
    }

    @Test
    public void destroyCompletesWaitingCalls() throws Exception {
        launch();
        Object[] consent = pending("homie.requestVpnPermission");
        Object[] scan = pending("homie.scanQrCode");
        Object[] picked = pending("homie.pickScreenshot");
        // Destroying the activity answers every waiting call: consent FALSE, scan and screenshot
        // null.
        controller.destroy();
        assertEquals(Boolean.FALSE, answered(consent));
        assertNull(answered(scan));
        assertNull(answered(picked));
    }

    @Test
    public void failingCallAnswersErrorList() throws Exception {
        launch();
        // A directory in the place of the sealed temp file makes its write fail with
        // FileNotFoundException.
        new File(filesDir, "engine.sealed.tmp").mkdir();
        List<?> reply = (List<?>) call("homie.startTunnel", "{}", Collections.emptyList());
        // The error list holds the exception's simple class name, a message and a Cause: line. No
        // service is started, and a crash file tagged engine_seal_failed is left behind.
        assertEquals(3, reply.size());
        assertEquals("FileNotFoundException", reply.get(0));
        assertTrue(((String) reply.get(2)).startsWith("Cause: "));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        String[] crashes = new File(filesDir, "crashes").list();
        assertNotNull(crashes);
        assertTrue(new String(Files.readAllBytes(new File(filesDir, "crashes/" + crashes[0]).toPath()), StandardCharsets.UTF_8)
                .contains("engine_seal_failed"));
    }
}
