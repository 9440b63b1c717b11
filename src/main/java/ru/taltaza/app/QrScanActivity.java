/*
 * Runs a full-screen QR scanner. onCreate builds the camera view, a close control and a bottom
 * panel, then starts the scanner, asks for camera permission, or falls back to picking a picture.
 * Scanned text reaches handleScanned, which splits it into codes, classifies each one with
 * QrParser, and posts the outcome to the main-looper handler. The finished flag is shared by
 * handleScanned, onStop and onDestroy, so the ordinal-0 result is delivered at most once and a
 * stopped screen finishes at most once. permissionPending and awaitingPermission carry the
 * permission state across onCreate, onRestart, onResume and onStop.
 */
package ru.taltaza.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.AccessibilityDelegateHolder;
import unnamed.CameraCache;
import unnamed.CameraCacheStore;
import unnamed.CameraPreview;
import unnamed.CameraProviderTask;
import unnamed.CameraRegistry;
import unnamed.CameraRegistryHolder;
import unnamed.CameraSource;
import unnamed.ClickListener;
import unnamed.Collector;
import unnamed.Completion;
import unnamed.DispatcherProvider;
import unnamed.Emitter;
import unnamed.ErrorLog;
import unnamed.FlowStep;
import unnamed.FlowUtils;
import unnamed.Holder;
import unnamed.InsetsBox;
import unnamed.InsetsListener;
import unnamed.MainExecutor;
import unnamed.Mapper;
import unnamed.ParseError;
import unnamed.ParseOutcome;
import unnamed.PendingResult;
import unnamed.PickerListener;
import unnamed.QrParser;
import unnamed.ResultChain;
import unnamed.ResultContract;
import unnamed.ResultHandler;
import unnamed.ResultLauncher;
import unnamed.ScanBaseActivity;
import unnamed.ScanResult;
import unnamed.ScanRunnable;
import unnamed.ScanSuspend;
import unnamed.ScanTask;
import unnamed.StateRef;
import unnamed.Transform;
import unnamed.TransformedResult;
import unnamed.WindowStyler;
import unnamed.WindowStylerApi29;
import unnamed.WindowStylerLegacy;

// Экран сканирования QR-кода камерой или с выбранной картинки.
public final class QrScanActivity extends ScanBaseActivity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * All posted and delayed UI work goes through this main-looper handler, which lets onDestroy
     * cancel it in one call.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * resetScreenTimeout posts this 120 s after the latest reset.
     */
    public final ScanTask screenTimeout = new ScanTask(this, 2);
    public final MainExecutor mainExecutor = new MainExecutor(0, this);
    /**
     * Each single-thread executor runs its tasks one at a time in submission order. Both are shut
     * down in onDestroy.
     */
    public final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    /**
     * Flipped by the first of handleScanned (ordinal 0) or onStop through compareAndSet, which
     * turns the other into a no-op. onDestroy sets it outright.
     */
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public CameraSource preview;
    public TextView hint;
    public TextView notice;
    public TextView settingsButton;
    public LinearLayout bottomPanel;
    public TextView closeButton;
    /**
     * Set when a restored activity still lacks camera permission. onResume checks it to start the
     * scanner once permission is present.
     */
    public boolean awaitingPermission;
    /**
     * True from launching the permission request until onRestart. While it is true, onStop does
     * not finish the screen.
     */
    public boolean permissionPending;
    /**
     * Guards startScanner so that it runs once per activity instance.
     */
    public boolean started;
    /**
     * Starts as an empty array rather than null.
     */
    public byte[] lastFrame = new byte[0];
    /**
     * showNotice posts this 3000 ms after a notice that is not persistent.
     */
    public final ScanTask hideNoticeRunnable = new ScanTask(this, 3);

    /**
     * Both launchers are registered as field initializers, that is during construction and before
     * onCreate. permissionLauncher is launched from onCreate with the camera permission.
     */
    public final ResultLauncher permissionLauncher = registerResult(new ResultContract(1), new ResultHandler(this, 1));
    public final ResultLauncher imageLauncher = registerResult(new ResultContract(0), new ResultHandler(this, 2));

    /**
     * Multiplies by the display density and truncates toward zero. At density 2.75, dp(22) is
     * 60.5, which gives 60.
     */
    public final int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    public final void handleScanned(String text) {
        // Текст может содержать несколько кодов подряд — делим его по разделителю.
        Matcher matcher = QrParser.splitPattern.toPattern().matcher(text);
        List codes;
        // With no separator the whole text is one code. Otherwise each match ends a piece and the
        // tail after the last match is the final piece, so "a<sep>b<sep>" yields "a", "b" and an
        // empty string.
        if (!matcher.find()) {
            codes = CollectionsKt.listOf(text);
        } else {
            ArrayList<String> parts = new ArrayList<>(10);
            int start = 0;
            do {
                parts.add(text.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            parts.add(text.subSequence(start, text.length()).toString());
            codes = parts;
        }
        Iterator it = codes.iterator();
        // metHomie records an ordinal-1 outcome. The loop ends early only on ordinal 0; otherwise
        // it runs over every code and picks INVITE if any code was ordinal 1, and FOREIGN if none
        // was.
        boolean metHomie = false;
        ScanResult scanResult;
        while (true) {
            if (!it.hasNext()) {
                scanResult = metHomie ? ScanResult.INVITE : ScanResult.FOREIGN;
                break;
            }
            String decoded = (String) it.next();
            // Characters matched by stripPattern are removed first. The lowercase copy is used
            // only to find a prefix, while path keeps its case for parsing.
            String path = QrParser.stripPattern.replace(decoded, "");
            String lowerPath = path.toLowerCase(Locale.ROOT);
            // The first prefix in hostPrefixes order that matches wins, so a shorter prefix listed
            // before a longer one takes precedence.
            Iterator hosts = QrParser.hostPrefixes.iterator();
            String host = null;
            while (hosts.hasNext()) {
                String candidate = (String) hosts.next();
                if (StringsKt.startsWith(lowerPath, candidate, false)) {
                    host = candidate;
                    break;
                }
            }
            // Код, который не удалось разобрать, считается чужим.
            ParseOutcome outcome = ParseOutcome.NONE;
            // Without a known prefix the whole path is parsed with the flag false. A ParseError
            // leaves the outcome at NONE.
            if (host == null) {
                try {
                    outcome = QrParser.parse(path, false);
                } catch (ParseError e) {
                }
            } else {
                // With a prefix, only the rest after it is parsed, with the flag true.
                String queryNoHost = path.substring(host.length());
                boolean shouldParse = true;
                // A rest starting with "https%3a", in any letter case, is percent-encoded. If
                // nestedPattern also matches, it is not parsed at all. Otherwise it is decoded
                // once, and a decoding error also skips parsing, which leaves NONE.
                if (StringsKt.startsWith(queryNoHost.toLowerCase(Locale.ROOT), "https%3a", false)) {
                    if (QrParser.nestedPattern.toPattern().matcher(queryNoHost).find()) {
                        shouldParse = false;
                    } else {
                        try {
                            queryNoHost = QrParser.urlDecode(queryNoHost, false);
                        } catch (ParseError e) {
                            shouldParse = false;
                        }
                    }
                }
                if (shouldParse) {
                    try {
                        outcome = QrParser.parse(queryNoHost, true);
                    } catch (ParseError e) {
                    }
                }
            }
            // Ordinal 0 ends the scan at once with LOGIN, even if earlier codes were ordinal 1.
            // Ordinal 2 moves on to the next code, and any other ordinal throws.
            int ordinal = outcome.ordinal();
            if (ordinal == 0) {
                scanResult = ScanResult.LOGIN;
                break;
            }
            if (ordinal != 1) {
                if (ordinal == 2) {
                    continue;
                }
                throw new NoWhenBranchMatchedException();
            }
            metHomie = true;
        }
        // Results are posted to the main handler, so this may be called from any thread. Only
        // ordinal 0 is guarded: finished must flip from false to true, so the full original text
        // is posted once, and never after onStop or onDestroy set finished. Ordinals 1 and 2 post
        // ScanTask kind 0 or 1 each time they occur.
        switch (scanResult.ordinal()) {
            case 0:
                if (finished.compareAndSet(false, true)) {
                    handler.post(new ScanRunnable(this, text));
                }
                return;
            case 1:
                handler.post(new ScanTask(this, 0));
                return;
            case 2:
                handler.post(new ScanTask(this, 1));
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final void resetScreenTimeout() {
        // The screen is kept on. After 120 s with no user interaction, screenTimeout runs again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Removing the previous callback first keeps at most one timeout pending, so every reset
        // restarts the full 120 s.
        handler.removeCallbacks(screenTimeout);
        handler.postDelayed(screenTimeout, 120_000L);
    }

    public final TextView createText(float size, int colour) {
        TextView view = new TextView(this);
        // The size is in scaled pixels, so it follows the user's font scale. Lines are spaced at
        // 1.15 times their height.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setTextColor(colour);
        view.setLineSpacing(0.0f, 1.15f);
        return view;
    }

    public final TextView createButton(String label, boolean primary, Function0<?> action) {
        // Primary buttons have white text. Secondary buttons use a translucent fill with a 1 dp outline.
        TextView view = createText(15.0f, primary ? Color.WHITE : -528664);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        // The 48 dp minimum height with the 24 dp corner radius gives fully rounded ends at the
        // minimum size.
        view.setMinHeight(dp(48));
        view.setPadding(dp(16), dp(8), dp(16), dp(8));
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setAllCaps(false);
        // The secondary fill has the same colour at both ends, so its gradient is flat.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, primary ? new int[]{-814504, -2333655} : new int[]{352321535, 352321535});
        background.setCornerRadius(dp(24));
        if (!primary) {
            background.setStroke(dp(1), 704643071);
        }
        view.setBackground(background);
        view.setClickable(true);
        view.setFocusable(true);
        view.setOnClickListener(new ClickListener(0, action));
        AccessibilityDelegateHolder delegateHolder = new AccessibilityDelegateHolder();
        // "auto" is raised to "yes" so that screen readers announce the button.
        if (view.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        view.setAccessibilityDelegate(delegateHolder.delegate);
        return view;
    }

    public final void showNotice(String text, boolean persist) {
        View view = notice;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notice");
            throw null;
        }
        // Text that is already visible with identical content is not set again. In every case the
        // pending hide is cancelled, and unless persist is true a new hide is posted for 3000 ms.
        // Repeating the same notice within 3 s therefore restarts the timer, and a persistent
        // notice stays until something else hides it.
        boolean alreadyShown = false;
        boolean autoHide = true;
        if (view.getVisibility() == View.VISIBLE) {
            TextView textView = notice;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("notice");
                throw null;
            }
            if (Intrinsics.areEqual(textView.getText().toString(), text)) {
                alreadyShown = true;
            }
        }
        if (!alreadyShown) {
            TextView textView2 = notice;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("notice");
                throw null;
            }
            textView2.setText(text);
            View view2 = notice;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("notice");
                throw null;
            }
            view2.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideNoticeRunnable);
        if (persist) {
            autoHide = false;
        }
        if (autoHide) {
            handler.postDelayed(hideNoticeRunnable, 3000L);
        }
    }

    public final void showHint(String text) {
        TextView view = hint;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hint");
            throw null;
        }
        // The text is replaced only when it differs from what is shown.
        if (!Intrinsics.areEqual(view.getText().toString(), text)) {
            TextView textView = hint;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hint");
                throw null;
            }
            textView.setText(text);
        }
    }

    public final void showNoCamera() {
        showHint("Камера не включилась. Можно выбрать картинку с кодом или вставить ссылку");
        View view = settingsButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // Only the settings button is hidden here. The pick button stays available.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InsetsBox statusBox = new InsetsBox();
        InsetsBox navigationBox = new InsetsBox();
        View decorView = getWindow().getDecorView();

        // On API 29 and later the API29 styler is used, and on earlier versions the legacy one.
        // Both receive the two InsetsBox holders along with the window and the decor view.
        WindowStyler styler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new WindowStylerApi29() : new WindowStylerLegacy();
        Window window = getWindow();
        styler.apply(statusBox, navigationBox, window, decorView, true, true);
        // The keep-screen-on flag and the 120 s timeout are set before any view is built.
        resetScreenTimeout();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        preview = new CameraSource(this);
        // Views stack in the order they are added: the camera preview at the bottom, then the
        // CameraPreview overlay, then the close control and the panel on top.
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View overlay = new CameraPreview(this);
        FrameLayout.LayoutParams scrimParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(overlay, scrimParams);
        TextView close = createText(16.0f, -528664);
        close.setText("Закрыть");
        close.setPadding(dp(16), dp(12), dp(16), dp(12));
        close.setMinHeight(dp(48));
        close.setMinWidth(dp(48));
        close.setGravity(Gravity.CENTER_VERTICAL);
        close.setClickable(true);
        AccessibilityDelegateHolder delegateHolder = new AccessibilityDelegateHolder();
        if (close.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            close.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        close.setAccessibilityDelegate(delegateHolder.delegate);
        close.setOnClickListener(new ClickListener(1, this));
        closeButton = close;
        // Close sits in the top-start corner.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        root.addView(close, closeParams);
        TextView hintView = createText(15.0f, -528664);
        hintView.setText("Наведите камеру на QR-код — с телефона близкого («Поделиться ключом») или из бота");
        hintView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        hint = hintView;
        TextView noticeView = createText(15.0f, -34194);
        // The notice starts hidden, and showNotice makes it visible.
        noticeView.setVisibility(View.GONE);
        noticeView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        notice = noticeView;
        TextView settingsButtonView = createButton("Открыть настройки", false, new PickerListener(this, 0));
        // The settings button starts hidden. It is shown only when a restored activity still lacks
        // camera permission.
        settingsButtonView.setVisibility(View.GONE);
        settingsButton = settingsButtonView;
        TextView pickButton = createButton("Выбрать картинку", true, new PickerListener(this, 1));
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable panelBackground = new GradientDrawable();
        panelBackground.setColor(-232647153);
        float radius = dp(22);
        // Radii come in x,y pairs starting from top-left and going clockwise, so only the two top
        // corners are rounded.
        panelBackground.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        panel.setBackground(panelBackground);
        TextView firstHint = hint;
        if (firstHint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hint");
            throw null;
        }
        panel.addView(firstHint);
        TextView firstNotice = notice;
        if (firstNotice == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notice");
            throw null;
        }
        LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeParams.topMargin = dp(8);
        panel.addView(firstNotice, noticeParams);
        TextView firstSettings = settingsButton;
        if (firstSettings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        LinearLayout.LayoutParams settingsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingsParams.topMargin = dp(14);
        panel.addView(firstSettings, settingsParams);
        LinearLayout.LayoutParams pickParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickParams.topMargin = dp(10);
        panel.addView(pickButton, pickParams);
        bottomPanel = panel;
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(panel, panelParams);
        root.setOnApplyWindowInsetsListener(new InsetsListener(this));
        setContentView(root);
        // With no camera feature, the picture fallback is shown. With permission already granted,
        // scanning starts at once. A fresh start without permission asks for it and sets
        // permissionPending. A restored activity without permission does not ask again; it shows
        // the hint and the settings button and waits for onResume.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            showNoCamera();
        } else if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startScanner();
        } else {
            if (savedInstanceState == null) {
                permissionPending = true;
                permissionLauncher.launch(Manifest.permission.CAMERA);
            } else {
                awaitingPermission = true;
                showHint("Без камеры отсканировать не получится. Можно выбрать картинку с кодом или вставить ссылку");
                View settings = settingsButton;
                if (settings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("settings");
                    throw null;
                }
                settings.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // finished is set first, so a result arriving during teardown fails its compareAndSet.
        // removeCallbacksAndMessages(null) drops every pending post, including the timeout and the
        // notice hide. The executors are shut down after super.onDestroy; tasks already submitted
        // still run, but no new ones are accepted.
        finished.set(true);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        decodeExecutor.shutdown();
        analysisExecutor.shutdown();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After a restart, permissionPending no longer stops onStop from finishing the screen.
        permissionPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the screen timeout.
        resetScreenTimeout();
        // Covers permission that was granted while the screen was in the background, after a
        // restored activity started without it.
        if (awaitingPermission && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            awaitingPermission = false;
            showHint("Наведите камеру на QR-код — с телефона близкого («Поделиться ключом») или из бота");
            View settings = settingsButton;
            if (settings != null) {
                settings.setVisibility(View.GONE);
                startScanner();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A configuration change never finishes the screen. Otherwise it finishes on stop unless
        // the permission request is pending, it is already finishing, or finished was already set.
        // The compareAndSet also blocks any later ordinal-0 result.
        if (!isChangingConfigurations()) {
            if (!permissionPending && !isFinishing() && finished.compareAndSet(false, true)) {
                finish();
            }
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key event restarts the 120 s timeout.
        resetScreenTimeout();
    }

    public final void startScanner() {
        // started is never cleared, so at most one scanner setup runs per activity instance.
        if (started) {
            return;
        }
        started = true;
        CameraRegistry registry = CameraRegistryHolder.instance.registry;
        PendingResult pending;
        // The registry lock covers choosing the device cache and reading or building the cached
        // chain, so callers that overlap share one chain.
        synchronized (registry.lock) {
            // On API 34 and later the device id comes from CameraProviderTask.deviceId. Earlier
            // versions always use 0 and so share a single cache.
            int deviceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? CameraProviderTask.deviceId(this) : 0;
            LinkedHashMap map = CameraCacheStore.byDevice;
            CameraCache deviceCache;
            // The per-device map has its own lock. A missing entry is created and stored on first
            // use, so each id maps to one CameraCache.
            synchronized (map) {
                Integer key = deviceId;
                Object cache = map.get(key);
                if (cache == null) {
                    cache = new CameraCache();
                    map.put(key, cache);
                }
                deviceCache = (CameraCache) cache;
            }
            registry.deviceCache = deviceCache;
            pending = (ResultChain) registry.cached;
            // A new chain is built only when none is cached. It is built from registry.source,
            // stored in registry.cached and given an Emitter listener, and pending becomes its
            // nonCancelling wrapper. Later calls reuse the cached chain.
            if (pending == null) {
                ScanSuspend scanStep = new ScanSuspend(this, null);
                PendingResult source = (PendingResult) registry.source;
                ResultChain chain = source instanceof ResultChain ? (ResultChain) source : new ResultChain(source);

                FlowStep flowStep = new FlowStep(3, scanStep);
                TransformedResult mapped = FlowUtils.chain(chain, new Transform(6, flowStep), DispatcherProvider.immediate());
                Collector collector = new Collector(registry, scanStep, this, 1);
                Transform collect = new Transform(7, collector);
                ResultChain result = FlowUtils.chain(mapped, new Mapper(23, collect), DispatcherProvider.immediate());
                registry.cached = result;
                StateRef stateRef = new StateRef(0, registry);
                result.addListener(new Emitter(result, 0, stateRef), DispatcherProvider.immediate());
                pending = FlowUtils.nonCancelling(result);
            }
        }
        // Outside the lock, every call adds its own ErrorLog step and a Completion listener that
        // runs on mainExecutor.
        Holder holder = new Holder(7);
        ErrorLog errorLog = new ErrorLog(26, holder);
        ResultChain result = FlowUtils.chain(pending, new Mapper(23, errorLog), DispatcherProvider.immediate());
        result.addListener(new Completion(this, 23, result), mainExecutor);
    }
}
