/*
 * Drives MainActivity under Robolectric from a text file of calls. A line starting with @ sets the
 * answer for activity results from then on; blank lines and # lines are skipped; any other line is
 * a channel, a space and a JSON array of arguments. send posts each call through the Dart executor
 * and idles the main looper, answering activities started for a result. It then starts the tunnel
 * service with the intents collected, and the reply is printed as JSON. The service controller is
 * made on the first start and reused by later calls.
 */
package example;

import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import device.AndroidKeyStoreStandIn;
import ru.taltaza.app.MainActivity;
import ru.taltaza.tunnel.HomieVpnService;

/**
 * The program started here: MainActivity through its real start, with this class playing the Dart
 * side (the calls in -Dcalls, default examples/tunnel.calls) and doing Android's part (starting
 * the tunnel service with the intents the app sends, answering activity results as the file says).
 * It prints each call and reply, then status.json where the calls left one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * A sentinel distinct from every reply, null included, so a null reply still counts as
     * answered.
     */
    static final Object NO_REPLY = new Object();
    MainActivity activity;
    ServiceController<HomieVpnService> tunnel;
    int startId;

    @Test
    public void run() throws Exception {
        AndroidKeyStoreStandIn.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String answer = null;
        // An @ line stays in force for each following call until the next @ line replaces it.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/tunnel.calls")), StandardCharsets.UTF_8)) {
            if (line.startsWith("@")) {
                answer = line;
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                // Example: the line homie.stopTunnel [] gives the channel homie.stopTunnel and an
                // empty argument list.
                int space = line.indexOf(' ');
                String channel = line.substring(0, space);
                System.out.println("-> " + line);
                Object reply = send(channel, toJava(new JSONArray(line.substring(space + 1))), answer);
                // Fails the run when a call got no reply through all of send's polling.
                assertNotSame("no reply to " + channel, NO_REPLY, reply);
                System.out.println("<- " + toJson(reply));
            }
        }
        File status = new File(activity.getFilesDir(), "status.json");
        if (status.exists()) {
            System.out.println("status.json: " + new String(Files.readAllBytes(status.toPath()), StandardCharsets.UTF_8));
        }
        // Destroys the service, then waits up to 5 s for its executor so queued work can end
        // before the output is complete.
        if (tunnel != null) {
            tunnel.destroy();
            tunnel.get().executor.awaitTermination(5, TimeUnit.SECONDS);
        }
    }

    Object send(String channel, Object args, String answer) throws Exception {
        final Object[] box = {NO_REPLY};
        activity.engine.dartExecutor.send(channel, args, reply -> box[0] = reply);
        // Up to 300 rounds of about 10 ms, roughly 3 s plus looper work, stopping as soon as the
        // reply lands.
        for (int i = 0; i < 300 && box[0] == NO_REPLY; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Results are answered inside the loop, since a reply may wait on the activity the
            // call started.
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            if (asked != null) {
                answerResult(asked, answer);
            }
            Thread.sleep(10);
        }
        // Services start only after the reply, so the intents a call sent have run before the next
        // call begins.
        runServices();
        return box[0];
    }

    /** Android's answer to an activity the app started for a result, as the calls file says. */
    void answerResult(ShadowActivity.IntentForResult asked, String answer) {
        // Only 1 (VPN consent), 3 (screenshot picker) and 4 (QR scan) are answered; any other
        // request stays unanswered.
        if (asked.requestCode != 1 && asked.requestCode != 3 && asked.requestCode != 4) {
            return;
        }
        String value = answer == null ? "" : answer.substring(answer.indexOf(' ') + 1);
        boolean given = answer != null && !value.equals("no");
        Intent data = null;
        if (asked.requestCode == 1 && given) {
            // For consent, later VpnService.prepare calls are made to return null, as they would
            // after a real grant.
            ShadowVpnService.setPrepareResult(null);
        } else if (asked.requestCode == 3 && given) {
            data = new Intent().setData(Uri.parse(value));
        } else if (asked.requestCode == 4 && given) {
            data = new Intent().putExtra("ru.taltaza.app.QR_TEXT", value);
        }
        System.out.println("   (Android answers request " + asked.requestCode + ": " + (given ? "ok " + value : "cancelled") + ")");
        shadowOf(activity).receiveResult(asked.intent, given ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** Starts the tunnel service (in its :tunnel process) with each intent the app sent, and runs its queued work. */
    void runServices() throws Exception {
        Intent intent;
        // Drains, in order, every service intent started since the previous call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (tunnel == null) {
                tunnel = Robolectric.buildService(HomieVpnService.class).create();
                // A process named <package>:tunnel is listed while the service lives;
                // MainActivityTest.statusRules shows the status calls read off without one.
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
                process.processName = activity.getPackageName() + ":tunnel";
                shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
            }
            System.out.println("   (Android starts the tunnel service: " + intent.getAction() + ")");
            // Start ids count up from 1 across the whole run.
            tunnel.get().onStartCommand(intent, 0, ++startId);
            // An empty task submitted after the start's work; waiting up to 10 s for it gives that
            // work time to run first.
            tunnel.get().executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            // Once the service stops itself, the process list is emptied, so the app sees the
            // tunnel process as gone.
            if (shadowOf(tunnel.get()).isStoppedBySelf()) {
                shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
            }
        }
    }

    /**
     * Converts a JSONArray into a List recursively and JSONObject.NULL into null; everything else
     * passes through, so JSON objects stay JSONObject.
     */
    static Object toJava(Object json) throws Exception {
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * The reverse, for printing. Lists become arrays, byte arrays base64 without line breaks, and
     * strings, numbers and booleans stay as they are. Any other object becomes a JSON object of
     * its public instance fields; a TunnelStatus, for example, prints as state, startedAtMs,
     * detail, rxBytes, txBytes and activeSinceMs.
     */
    static Object toJson(Object value) throws Exception {
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof byte[]) {
            return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        JSONObject object = new JSONObject();
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                object.put(field.getName(), toJson(field.get(value)));
            }
        }
        return object;
    }
}
