/*
 * Dispatches one bridge call to the app, with the command fixed at construction by kind rather
 * than read from the call. Most branches run synchronously on the calling thread against the
 * HomieBridge target, or against the MainActivity it holds in first. They wrap the outcome with
 * CoroutineUtils.success and complete the ReplyCallback before returning. When a Throwable is
 * caught inside the try, they complete the callback with a three-string list instead. Kinds 0, 7
 * and 16 do not complete the callback here; they pass it to a BridgeCallbackJob launched on the
 * main dispatcher.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import ru.taltaza.app.MainActivity;
import ru.taltaza.tunnel.HomieVpnService;

public final class BridgeCommandHandler implements BridgeHandler {
    /**
     * Selects the branch in onMethodCall. Values 0 to 16 have their own case; every other value,
     * negative ones included, falls through to the share branch.
     */
    public final int kind;
    /**
     * Held as a BridgeTarget, but every synchronous branch casts it to HomieBridge. The
     * constructor only accepts a HomieBridge, so the cast holds for instances built here.
     */
    public final BridgeTarget target;

    public BridgeCommandHandler(HomieBridge bridge, int kind) {
        this.kind = kind;
        this.target = bridge;
    }

    @Override
    public void onMethodCall(Object args, ReplyCallback result) {
        List argList;
        List success;

        BridgeCallbackJob task;
        switch (kind) {
            case 0:
                // Passes mode 1 to the job. A new main-thread scope is created on each call, so
                // nothing in this class keeps or cancels it.
                task = new BridgeCallbackJob(this.target, result, null, 1);
                CoroutineUtils.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), task);
                break;
            case 1:
                // The args list is unpacked outside the try, as in every branch that reads args. A
                // missing element or wrong type therefore throws out of onMethodCall, and this
                // branch does not complete the callback.
                argList = (List) args;
                // Expects args as [config JSON string, list of direct apps], passed in that order
                // to startTunnel.
                String configJson = (String) argList.get(0);
                List directApps = (List) argList.get(1);

                try {
                    HomieBridge b = (HomieBridge) target;
                    b.startTunnel(configJson, directApps);
                    // The success carries no value: it only tells the caller that startTunnel
                    // returned without throwing.
                    success = CoroutineUtils.success(null);
                } catch (Throwable t) {
                    // This error payload layout is shared by every branch. Index 0 holds the
                    // exception's simple class name, index 1 its toString, and index 2 the cause
                    // followed by the full stack trace from Log.
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 2:
                try {
                    HomieBridge b = (HomieBridge) target;
                    // The bridge's first slot holds the activity, which serves as the Context for
                    // the explicit service intent.
                    Context ctx = (MainActivity) b.first;
                    Intent intent = new Intent(ctx, HomieVpnService.class);
                    // The action string carries the disconnect request to HomieVpnService. Success
                    // only means startService accepted the intent, not that the tunnel has already
                    // stopped.
                    intent.setAction("ru.taltaza.tunnel.DISCONNECT");
                    ctx.startService(intent);
                    success = CoroutineUtils.success(null);
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 3:
                try {
                    HomieBridge b = (HomieBridge) target;
                    success = CoroutineUtils.success(b.getTunnelStatus());
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 4:
                try {
                    HomieBridge b = (HomieBridge) target;
                    MainActivity activity = (MainActivity) b.first;
                    // Consumes the pending link: it is read and then cleared, so a second call
                    // returns null until something sets it again. The data of the activity's
                    // intent is cleared as well, and a null intent is skipped.
                    String link = activity.pendingLink;
                    activity.pendingLink = null;
                    Intent intent = activity.getIntent();
                    if (intent != null) {
                        intent.setData(null);
                    }
                    success = CoroutineUtils.success(link);
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 5:
                argList = (List) args;
                // Expects args as [url].
                String url = (String) argList.get(0);
                try {
                    HomieBridge b = (HomieBridge) target;
                    b.openLink(url);
                    success = CoroutineUtils.success(null);
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 6:
                try {
                    HomieBridge b = (HomieBridge) target;
                    DeviceNetwork info = b.getNetworkInfo();
                    success = CoroutineUtils.success(info);
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 7:
                // Same launch pattern as kind 0, but with mode 2.
                task = new BridgeCallbackJob(target, result, null, 2);
                CoroutineUtils.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), task);
                break;
            case 8:
                try {
                    HomieBridge b = (HomieBridge) target;
                    success = CoroutineUtils.success(b.getCrashReports());
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 9:
                try {
                    HomieBridge b = (HomieBridge) target;
                    DeviceInfo info = b.getDeviceInfo();
                    success = CoroutineUtils.success(info);
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 10:
                try {
                    HomieBridge b = (HomieBridge) target;
                    // Only the exact string "ok" counts as verified. Null, any other text or
                    // different letter case gives false, and an exception gives the error list
                    // instead.
                    boolean ok = "ok".equals(b.verifySignature());
                    success = CoroutineUtils.success(Boolean.valueOf(ok));
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 11:
                argList = (List) args;
                // Expects args as [plain text]. The text is encrypted as its UTF-8 bytes.
                String plain = (String) argList.get(0);

                try {
                    // getValue on the Lazy creates the shared encryptor on first access.
                    ByteCipher cipher = CryptoHolder.encryptor.getValue();
                    byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
                    byte[] encrypted = cipher.encrypt(bytes);
                    // NO_WRAP keeps the Base64 output on one line with no newlines, and case 12
                    // decodes with the same flag.
                    String b64 = Base64.encodeToString(encrypted, Base64.NO_WRAP);
                    success = CoroutineUtils.success(b64);
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 12:
                argList = (List) args;
                // Expects args as [Base64 ciphertext], the form that case 11 produces.
                String sealed = (String) argList.get(0);

                try {
                    // a failed decode is kept as a failure value instead of propagating
                    Object decodeRes;
                    try {
                        decodeRes = Base64.decode(sealed, Base64.NO_WRAP);
                    } catch (Throwable decodeError) {
                        decodeRes = new FailureResult(decodeError);
                    }
                    // Invalid Base64 is not an error here: raw stays null and the call succeeds
                    // with a null text.
                    byte[] raw = null;
                    if (!(decodeRes instanceof FailureResult)) {
                        raw = (byte[]) decodeRes;
                    }

                    String text = null;
                    if (raw != null) {
                        ByteCipher cipher = CryptoHolder.decryptor.getValue();
                        byte[] decrypted = cipher.decrypt(raw);
                        // A null from decrypt also yields a null text rather than an error.
                        // Exceptions thrown by decrypt still reach the outer catch.
                        if (decrypted != null) {
                            text = new String(decrypted, StandardCharsets.UTF_8);
                        }
                    }
                    success = CoroutineUtils.success(text);
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 13:
                try {
                    HomieBridge b = (HomieBridge) target;
                    List<?> apps = b.listLaunchableApps();
                    success = CoroutineUtils.success(apps);
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 14:
                argList = (List) args;
                // Expects args as [package name]. The success value is the icon as PNG bytes.
                String packageName = (String) argList.get(0);
                try {
                    HomieBridge b = (HomieBridge) target;
                    byte[] pngBytes = b.getAppIconPng(packageName);
                    success = CoroutineUtils.success(pngBytes);
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 15:
                try {
                    HomieBridge b = (HomieBridge) target;
                    // fifth is a Lazy holding the settings state, and getValue creates it on first
                    // access.
                    SettingsState state = (SettingsState) ((Lazy) b.fifth).getValue();
                    StatusSnapshot cur = state.current();
                    boolean isConnected = false;
                    // Both a snapshot marked connected and a running tunnel process are required.
                    // A stored connected=true with no running process reports false. A missing
                    // snapshot reports false without checking the process.
                    if (cur != null && cur.connected) {
                        if (b.isTunnelProcessRunning()) {
                            isConnected = true;
                        }
                    }
                    success = CoroutineUtils.success(Boolean.valueOf(isConnected));
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
            case 16:
                // Same launch pattern as kind 0, but with mode 0.
                task = new BridgeCallbackJob(target, result, null, 0);
                CoroutineUtils.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), task);
                break;
            // Any unmatched kind shares args[0] as plain text through a system chooser with no
            // title, started from the activity in first.
            default:
                argList = (List) args;
                String shared = (String) argList.get(0);
                try {
                    HomieBridge b = (HomieBridge) target;

                    Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared);
                    Intent chooser = Intent.createChooser(shareIntent, null);
                    ((MainActivity) b.first).startActivity(chooser);
                    success = CoroutineUtils.success(null);
                } catch (Throwable t) {
                    String[] details = {
                            t.getClass().getSimpleName(),
                            t.toString(),
                            "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t)
                    };
                    success = CollectionsKt.listOf(details);
                }
                result.complete(success);
                break;
        }
    }
}
