/*
 * Hosts the app's engine screen. It wires one BridgeCommandHandler per CHANNELS entry to a shared
 * HomieBridge, keeps the latest incoming link in pendingLink, and hands activity results back to
 * the bridge. The bridge holds at most one waiting callback per request code: second for code 1,
 * third for code 3 and fourth for code 4. onActivityResult takes the matching callback, clears it,
 * then invokes it, and onDestroy settles any that remain. bridge is created in
 * configureFlutterEngine and must exist before a result with code 1, 3 or 4 arrives.
 */
package ru.taltaza.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.BaseActivity;
import unnamed.BridgeCommandHandler;
import unnamed.CrashHandler;
import unnamed.CrashReporter;
import unnamed.Engine;
import unnamed.HomieBridge;
import unnamed.PackageFlags;

public final class MainActivity extends BaseActivity {
    /**
     * Volatile, so a value written here is seen by whichever thread later reads it. It is set from
     * the launch intent, from later intents carrying data, and from a scanned QR text that no
     * callback was waiting for.
     */
    public volatile String pendingLink;
    /**
     * Created in configureFlutterEngine. Result handling below throws if it is still unset.
     */
    public HomieBridge bridge;

    /**
     * The host-API channels, named after the HomieBridge methods they call; the index is the
     * BridgeCommandHandler kind, and every kind from 17 on shares text.
     */
    public static final String[] CHANNELS = {
            "homie.requestVpnPermission", "homie.startTunnel", "homie.stopTunnel", "homie.getTunnelStatus",
            "homie.takePendingLink", "homie.openLink", "homie.getNetworkInfo", "homie.scanQrCode",
            "homie.getCrashReports", "homie.getDeviceInfo", "homie.verifySignature", "homie.protect",
            "homie.unprotect", "homie.listLaunchableApps", "homie.getAppIconPng", "homie.isConnected",
            "homie.pickScreenshot", "homie.shareText"};

    /** The app's start on its engine: the bridge, and one handler per host-API channel. */
    @Override
    public void configureFlutterEngine(Engine engine) {
        bridge = new HomieBridge(this);
        // Each handler gets the same bridge and its array index as kind, so the order of CHANNELS
        // fixes which kind each channel maps to, and reordering the array changes that mapping.
        for (int kind = 0; kind < CHANNELS.length; kind++) {
            engine.dartExecutor.setMessageHandler(CHANNELS[kind], new BridgeCommandHandler(bridge, kind));
        }
    }

    @Override
    public void onCreate(Bundle state) {
        File filesDir = getFilesDir();
        // Обработчик падений ставится один раз на процесс.
        if (CrashReporter.installed.compareAndSet(false, true)) {
            // The earlier default handler is passed to CrashHandler along with filesDir and the
            // "main" label, instead of being replaced outright.
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previous, filesDir, "main"));
        }
        try {
            // The leftover engine.json and its .tmp sibling are removed on every creation,
            // including recreation. A missing file or a failed delete is ignored.
            File dir = getFilesDir();
            new File(dir, "engine.json").delete();
            new File(dir, "engine.json.tmp").delete();
        } catch (Throwable ignored) {
        }
        // Only a fresh start reads the launch intent's data, so a restored activity does not take
        // the launch link again. It is set before super.onCreate so the value is already in place
        // while that call runs.
        if (state == null) {
            Intent intent = getIntent();
            pendingLink = intent != null ? intent.getDataString() : null;
        }
        super.onCreate(state);
        // Notification permission is asked only on a fresh start and only on API 33 and later,
        // with request code 2.
        if (state == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. An intent without data leaves
        // the earlier pendingLink in place.
        setIntent(intent);
        String dataString = intent.getDataString();
        if (dataString != null) {
            pendingLink = dataString;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        super.onActivityResult(requestCode, resultCode, data);
        // For code 1, the waiting Boolean callback gets true only for RESULT_OK. Clearing second
        // before invoking makes the callback run once and lets a new one be stored during the
        // call.
        if (requestCode == 1) {
            HomieBridge current = bridge;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bridge");
                throw null;
            }
            boolean granted = (resultCode == RESULT_OK);
            Function1 callback = (Function1) current.second;
            current.second = null;
            if (callback != null) {
                callback.invoke(Boolean.valueOf(granted));
            }
        }
        if (requestCode == 3) {
            // A cancelled pick or a result without data gives a null uri, which goes straight to
            // the callback.
            if (resultCode != RESULT_OK || data == null) {
                uri = null;
            } else {
                uri = data.getData();
            }

            HomieBridge current = bridge;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bridge");
                throw null;
            }

            if (uri != null) {
                String scheme = uri.getScheme();
                String authority = uri.getAuthority();
                String packageName = getPackageName();
                String authorityHost = authority != null ? StringsKt.substringAfterLast(authority, '@', authority) : null;
                String providerPackage = null;
                if (authorityHost != null && authorityHost.length() > 0) {
                    // The provider's owning package is looked up. If the lookup throws or finds
                    // nothing, providerPackage stays null, which counts as not this app in the
                    // check below.
                    try {
                        ProviderInfo info;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            info = getPackageManager().resolveContentProvider(authorityHost, PackageFlags.defaultFlags());
                        } else {
                            info = getPackageManager().resolveContentProvider(authorityHost, 0);
                        }
                        providerPackage = info != null ? info.packageName : null;
                    } catch (Throwable e) {
                        providerPackage = null;
                    }
                }
                // Принимаются только content-ссылки от чужих провайдеров, не от самого приложения.
                boolean isForeignUri = false;
                // All of these must hold: the scheme is content, the authority is not empty, it is
                // not the package name, and it does not start with "<package>.". For example, with
                // package ru.taltaza.app, the authority ru.taltaza.app.files is rejected.
                if (Intrinsics.areEqual(scheme, "content")
                        && authorityHost != null && authorityHost.length() != 0
                        && !authorityHost.equals(packageName)
                        && !StringsKt.startsWith(authorityHost, packageName.concat("."), false)) {
                    // Even after the name checks pass, a provider that resolves to this app's own
                    // package is rejected; for example, an authority "shared.files" served by
                    // ru.taltaza.app.
                    isForeignUri = !Intrinsics.areEqual(providerPackage, packageName);
                }
                // A rejected uri reaches the callback as null, the same as a cancelled pick.
                if (!isForeignUri) {
                    uri = null;
                }
            }
            Function1 callback = (Function1) current.third;
            current.third = null;
            if (callback != null) {
                callback.invoke(uri);
            }
        }
        if (requestCode == 4) {
            HomieBridge current = bridge;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bridge");
                throw null;
            }
            
            // For code 4, the scanned text comes from the result extra. It is null unless the
            // result is RESULT_OK with data.
            String text = (resultCode == RESULT_OK && data != null) 
                    ? data.getStringExtra("ru.taltaza.app.QR_TEXT") 
                    : null;
            
            Function1 callback = (Function1) current.fourth;
            current.fourth = null;
            // With no callback waiting, non-null text is kept as pendingLink on the activity held
            // in bridge.first instead of being dropped.
            if (callback != null) {
                callback.invoke(text);
            } else if (text != null) {
                ((MainActivity) current.first).pendingLink = text;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each remaining callback is cleared and then completed with a negative value: false for
        // code 1 and null for codes 3 and 4. None is still waiting once the activity is gone.
        HomieBridge current = bridge;
        if (current != null) {
            Function1 callback = (Function1) current.second;
            current.second = null;
            if (callback != null) {
                callback.invoke(Boolean.FALSE);
            }
            Function1 pendingCallback = (Function1) current.third;
            current.third = null;
            if (pendingCallback != null) {
                pendingCallback.invoke(null);
            }
            Function1 ownerCallback = (Function1) current.fourth;
            current.fourth = null;
            if (ownerCallback != null) {
                ownerCallback.invoke(null);
            }
        }
        super.onDestroy();
    }

}
