/*
 * Runs the VPN tunnel. onStartCommand moves the service to the foreground and queues a
 * ConfigureTunnelTask on a single-thread executor. connect builds the TUN interface, registers the
 * network and package watchers and starts the Xray engine with a duplicated descriptor. runAsync
 * sends work through that one executor, so queued connect, restart, disconnect and teardown steps
 * run one after another. stopState guards the start id pair and the notification fields, and
 * stopIfIdle stops the service only when the newest start id is completed. Every state change is
 * written as JSON to status.json in the files directory, and teardown undoes what connect set up.
 */
package ru.taltaza.tunnel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import libXray.LibXray;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCompat;
import unnamed.AppFilter;
import unnamed.ConfigureTunnelTask;
import unnamed.CrashHandler;
import unnamed.CrashReporter;
import unnamed.DialerBridge;
import unnamed.DialerHandler;
import unnamed.DisconnectTask;
import unnamed.EngineConfig;
import unnamed.EngineResult;
import unnamed.LogUtils;
import unnamed.NetworkState;
import unnamed.NetworkWatcher;
import unnamed.OfflineTracker;
import unnamed.PackageCallback;
import unnamed.PackageReceiver;
import unnamed.PackageWatcher;
import unnamed.SettingsState;
import unnamed.SourcedValue;
import unnamed.StopState;
import unnamed.TaskRunnable;
import unnamed.TaskSlot;
import unnamed.TunBridge;
import unnamed.TunnelConfig;
import unnamed.VpnPermissions;
import unnamed.VpnStateUpdater;
import unnamed.VpnTask;
import unnamed.XrayConfigs;
import unnamed.XrayEngine;

// Сам туннель. Поднимает TUN, пропускает выбранные приложения напрямую,
// пишет статус, рисует уведомление и перезапускает ядро.
public final class HomieVpnService extends VpnService {

    // Счётчик запусков сервиса; задача отключения получает его текущее значение
    public static final AtomicInteger startCounter=new AtomicInteger();
    /**
     * Created in onCreate from the files directory. Its dir holds status.json, and it receives the
     * SettingsState.log lines, so nothing here may run before onCreate.
     */
    public SettingsState statusStore;
    /**
     * Its registered flag is set before requestNetwork and cleared again if that throws, so
     * teardown only unregisters a callback that was actually requested.
     */
    public NetworkWatcher  networkWatcher; // следит за появлением/уходом сети
    public PackageWatcher packageWatcher; // следит за установкой новых приложений
    /**
     * Null means no tunnel is up. restart and startEngine return early on null, and teardown
     * closes the descriptor and sets it back to null.
     */
    public ParcelFileDescriptor tunnelDescriptor;
    /**
     * The config last passed to connect. startEngine reads it again on every restart.
     */
    public TunnelConfig tunnelConfig;
    // Время старта текущего подключения, эпоха мс.
    public long connectStartTime;
    /**
     * Counts only successful restarts and is written into status as "restarts". Nothing in this
     * class resets it.
     */
    public int restarts;
    // Включена ли в системе блокировка без VPN; пишется в статус
    public boolean lockdown;
    public boolean foreground;  // сервис в foreground'е — обновляем уведомление при writeStatus
    /**
     * Guarded by stopState together with foreground. stopIfIdle clears it, so the next foreground
     * start always redraws the notification.
     */
    public String notificationText; // последний показанный текст, не дёргаем NotificationManager зря

    /**
     * With a single thread, tasks run one at a time in submission order. After onDestroy calls
     * shutdown, new tasks are rejected, and runAsync drops them.
     */
    public final ScheduledExecutorService  executor=Executors.newSingleThreadScheduledExecutor();
    /**
     * teardown casts the lazy value to TaskSlot and cancels its pending future. The same holds for
     * packageTask.
     */
    public final Lazy connectTask = LazyKt.lazy(new VpnTask(this,2));
    public final Lazy packageTask =LazyKt.lazy(new VpnTask(this,3));

    /**
     * Written into status as "network". It keeps its initial value until something else assigns
     * it.
     */
    public String networkName="нет сети";
    // Момент начала текущего периода без сети, эпоха мс
    public final OfflineTracker offlineTracker =new OfflineTracker();
    /**
     * Defaults to "auto". runXrayEngine builds a config only for "app" and throws for any other
     * mode.
     */
    public String mode="auto";
    // Разрешены ли режимы кроме «app»; без этого режим всегда «app» и лог движка не пишется
    public final Lazy autoModeEnabled = LazyKt.lazy(new VpnTask(this,4));
    // Кэш данных для конфига режима «app»; сбрасывается при teardown
    public final SourcedValue appCache=new SourcedValue(13,new VpnTask(this,5));
    /**
     * The lock for startId and completedId and for the foreground and notificationText fields.
     */
    public final StopState  stopState =new StopState();
    /**
     * Lazily built PendingIntent that buildNotification sets as the tap action.
     */
    public final Lazy contentIntent=LazyKt.lazy(new VpnTask(this,6));

    /**
     * Builds the engine's JSON config for the TUN descriptor fd. startEngine passes -1 for a trial
     * build and the real descriptor for the start. The log path is set only when autoModeEnabled
     * is true. Only "app" mode with a non-null filter yields a config. An IllegalArgumentException
     * from the builder is recorded as an "engine_refused" crash report, any failure of the
     * reporter itself is swallowed, and the original exception is rethrown.
     */
    public static final String runXrayEngine(final HomieVpnService service, final String filter, final TunnelConfig config, final int fd) throws JSONException {
        final String mode = service.mode;
        final EngineConfig engineConfig = new EngineConfig(fd, config.mtu,
                Objects.requireNonNull(new File(service.getFilesDir(), "geo").getAbsolutePath()),
                ((Boolean) service.autoModeEnabled.getValue()).booleanValue()
                ? new File(service.getFilesDir(), "xray.log").getAbsolutePath() : null);
        final File filesDir = service.getFilesDir();
        final long now = System.currentTimeMillis();
        if (mode.equals("app")) {
            try {
                if (filter == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return XrayConfigs.buildXrayConfig(filter, engineConfig);
            } catch (final IllegalArgumentException e) {
                try {
                    CrashReporter.record(filesDir, "tunnel", e, now, "engine_refused");
                } catch (final Throwable ignored) {}
                throw e;
            }
        }
        // Reached for every mode except "app", including the default "auto".
        throw new IllegalStateException("режим " + mode + " — только в отладочной сборке");
    }

    /**
     * Wraps the task in a TaskRunnable. RejectedExecutionException after shutdown is ignored, so
     * late calls from onDestroy or onRevoke never throw.
     */
    public final void runAsync(final Function0<?> task){
        try{this.executor.execute(new TaskRunnable(12,task));}
        catch(final RejectedExecutionException ignored){}
    }

    @Override
    public final void onCreate(){
        super.onCreate();
        // Обработчик падений ставим один раз на процесс
        try {
            final File filesDir = this.getFilesDir();
            // compareAndSet makes only the first service instance in the process install the
            // handler. The previous default handler is handed to CrashHandler.
            if (CrashReporter.installed.compareAndSet(false, true)) {
                final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previous, filesDir, "tunnel"));
            }
        } catch (final Throwable ignored) {}
        this.statusStore=new SettingsState(Objects.requireNonNull(this.getFilesDir()));
        final ConnectivityManager connectivity=this.getSystemService(ConnectivityManager.class);
        // Network changes are reported through a VpnStateUpdater bound to this service.
        this.networkWatcher=new NetworkWatcher(connectivity, new VpnStateUpdater(0, this));

        this.packageWatcher = new PackageWatcher(this, new PackageCallback(2, this));

        // Hands LibXray a dialer controller that calls back into this service.
        LibXray.registerDialerController(new DialerBridge(new DialerHandler(2, this)));
    }

    @Override
    public final void onDestroy(){
        // This task is queued before shutdown. Shutdown still runs tasks already queued, so it
        // executes, while anything submitted afterwards is dropped.
        final Function0<?> stopTask = new VpnTask(this, 0);
        runAsync(stopTask);
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onRevoke(){
        // Runs on the executor like every other state change, so it cannot interleave with a
        // connect that is in progress.
        runAsync(new VpnTask(this,1));
    }

    @Override
    public final int onStartCommand(final Intent intent,final int flags,final int id){
        // A disconnect request records its start id but does not increment startCounter.
        // DisconnectTask receives the counter value read at this moment.
        if(Intrinsics.areEqual(intent==null?null:intent.getAction(),"ru.taltaza.tunnel.DISCONNECT")){
            synchronized (this.stopState){this.stopState.startId = id;}
            final int start = startCounter.get();
            runAsync(new DisconnectTask(this,id,start));
            return START_NOT_STICKY;
        }
        // Each connect start bumps the counter before anything else happens.
        startCounter.incrementAndGet();

        // Updating startId and the foreground fields under one lock keeps stopIfIdle from stopping
        // the service between these steps. Creating a channel with an existing id just updates it.
        synchronized (this.stopState) {
            this.stopState.startId = id;
            this.getSystemService(NotificationManager.class).
                    createNotificationChannel(new NotificationChannel("connection", "Подключение", NotificationManager.IMPORTANCE_LOW));
            final Notification notification = this.buildNotification("Подключаемся…");

            // From API 34 the foreground start goes through ApiCompat, and below that the plain
            // two-argument call is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ApiCompat.startForeground(this, notification);
            } else {
                this.startForeground(1, notification);
            }

            this.foreground = true;
            this.notificationText = "Подключаемся…";
        }

        // The direct app list comes from the intent extra. It is passed through AppFilter.directApps
        // together with our own package name.
        final List<String> allowed = AppFilter.directApps(this.getPackageName(), intent == null ? null : intent.getStringArrayListExtra("direct_apps"));

        // When autoModeEnabled is false the mode is forced to "app". When it is true and the
        // intent has no "mode" extra, modeValue becomes "auto".
        final String mode = ((Boolean) this.autoModeEnabled.getValue()) ? (intent == null?null:intent.getStringExtra("mode")) : "app";
        final String modeValue = mode == null ? "auto" : mode;
        // Defaults: a null intent, or missing extras, give MTU 1280 with IPv6 on. The "||" makes a
        // null intent count as IPv6 enabled.
        runAsync(new ConfigureTunnelTask(this,id,(intent == null) ? 1280 : intent.getIntExtra("mtu",1280),(intent == null) || intent.getBooleanExtra("ipv6",true),allowed, modeValue));
        return START_NOT_STICKY;
    }

    /**
     * Brings the tunnel up. It sets config and start time, writes "connecting", establishes TUN,
     * records lockdown, starts the offline clock, registers watchers and starts the engine with a
     * fresh filter. On any exception the error is logged and written as status, everything is torn
     * down, and the service stops if no newer start is pending.
     */
    public final void connect(final TunnelConfig config){
        this.tunnelConfig=config;
        this.connectStartTime=System.currentTimeMillis();
        this.writeStatus("connecting", "");
        SettingsState.log(this.statusStore,"подключение ("+this.mode+"): MTU "+config.mtu+", IPv6 "+(config.ipv6 ? "да" : "нет"));
        try{
            VpnPermissions.ensurePrepared(this);
            final ParcelFileDescriptor tun=this.establishTunnel(config);
            // VpnService.Builder.establish returns null when the app is not prepared for VPN.
            if(tun==null)throw new IllegalStateException("нет разрешения на подключение");
            this.tunnelDescriptor=tun;
            final int sdk = Build.VERSION.SDK_INT;
            boolean listening=false;
            // isLockdownEnabled exists only from API 29, so older systems always report false.
            this.lockdown=sdk>=Build.VERSION_CODES.Q&&this.isLockdownEnabled();
            final OfflineTracker tracker = this.offlineTracker;
            final long now = System.currentTimeMillis();
            // Connecting counts as the start of an offline period until something else updates the
            // tracker.
            synchronized (tracker) {
                tracker.since = now;
            }
            final NetworkWatcher watcher = this.networkWatcher;
            if (!watcher.registered) {
                watcher.registered = true;
                try {
                    watcher.connectivity.requestNetwork(watcher.request, watcher.callback);
                } catch (final RuntimeException e) {
                    watcher.registered = false;
                    // A failed network request is fatal. The flag is restored and the outer catch
                    // tears everything down.
                    throw e;
                }
            }
            final PackageWatcher packages = this.packageWatcher;
            // Failing to register the package receiver is not fatal. The flag is reset, a log line
            // is written and connect goes on.
            if (!packages.registered) {
                packages.registered = true;
                final IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addDataScheme("package");
                final Context context = packages.context;
                final PackageReceiver receiver = packages.receiver;
                try {
                    // From API 33 a runtime receiver must declare whether it is exported. This one
                    // is not.
                    if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.registerReceiver(receiver, filter);
                    }
                    listening = true;
                } catch (final RuntimeException e) {
                    packages.registered = false;
                }
            } else {
                listening = true;
            }
            if (!listening) {
                SettingsState.log(this.statusStore, "установку приложений не слушаем: система не дала");
            }
            // fresh=true makes startEngine rebuild the "app" filter instead of reusing appCache.
            this.startEngine(true);
        }catch (final Exception error) {
            final String message = error.getMessage();
            // Falls back to the exception's simple class name when there is no message, so status
            // never gets a null error.
            final String escaped = LogUtils.escape(message == null ? error.getClass().getSimpleName() : message);
            SettingsState.log(this.statusStore, "ошибка подключения: ".concat(escaped));
            this.writeStatus("error", escaped);
            teardown();
            stopIfIdle();
        }
    }

    /**
     * Tears down and then writes "disconnected" with the given error. It does not stop the service
     * itself.
     */
    public final void disconnect(final String cause,final String lastError){
        SettingsState.log(this.statusStore, "отключение: ".concat(cause));

        teardown();
        writeStatus("disconnected", lastError);
    }

    public final void writeStatus(final String state, final String lastError) {
        try {
            // The open descriptor count is read from /proc/self/fd and becomes -1 when the
            // directory cannot be listed.
            final String[] fdList = new File("/proc/self/fd").list();
            final int fds = fdList != null ? fdList.length : -1;
            // errorAt is a timestamp only for the "error" state and 0 for every other state.
            final long errorMs=state.equals("error")?System.currentTimeMillis():0L;
            final SettingsState st = this.statusStore;
            final OfflineTracker tracker = this.offlineTracker;
            final long offlineSince;
            synchronized (tracker) {
                offlineSince = tracker.since;
            }
            // Пишем во временный файл и переименовываем поверх status.json
            final File tmp = new File (st.dir, "status.json.tmp");
            final String json = new JSONObject()
                    .put("state", state).put("since", this.connectStartTime).put("restarts", this.restarts).put("lastError", lastError)
                    .put("network", this.networkName).put("openFds", fds).put("errorAt", errorMs).put("offlineSince", offlineSince).put("lockdown", this.lockdown).toString();
            FilesKt.writeText(tmp, json, Charsets.UTF_8);
            // If the rename over an existing status.json fails, the old file is deleted and the
            // rename is tried once more.
            if (!tmp.renameTo(new File(st.dir, "status.json")))
            {
                new File (st.dir, "status.json").delete();
                tmp.renameTo(new File (st.dir, "status.json"));

            }

            final String note;
            // Only "connecting" and "connected" change the notification. Other states keep the
            // last text shown.
            if (state.equals("connecting")) note = "Подключаемся…";
            else if (state.equals("connected")) note = "Хоми подключён";
            else note = null;
            if(note==null) return;
            synchronized(this.stopState){
                // Skips the update once stopIfIdle has left the foreground, or when the text would
                // not change.
                if(!this.foreground || note.equals(this.notificationText)) return;
                this.notificationText = note;
                this.getSystemService(NotificationManager.class).notify(1, this.buildNotification(note));
            }
        } catch (final Throwable t) {
            // JSON and file write failures propagate unwrapped as they are.
            throw rethrow(t);
        }
    }


    // Уведомление тихое (IMPORTANCE_LOW), с кнопкой «Отключить».
    public final Notification buildNotification(final String text){
        // This targets the service itself with the DISCONNECT action, which onStartCommand handles
        // first. FLAG_IMMUTABLE is required from API 31.
        final PendingIntent stopPending=PendingIntent.getService(this,0,new Intent(this,HomieVpnService.class).setAction("ru.taltaza.tunnel.DISCONNECT"),PendingIntent.FLAG_IMMUTABLE);
        // Uses the same "connection" channel as onStartCommand. Notification id 1 is shared with
        // startForeground and notify, so each update replaces the existing notification.
        final Notification notification=new Notification.Builder(this,"connection").setSmallIcon(android.R.drawable.ic_lock_lock).setContentTitle(text).setContentIntent((PendingIntent)this.contentIntent.getValue()).setOngoing(true).setOnlyAlertOnce(true).addAction(new Notification.Action.Builder(null,"Отключить",stopPending).build()).build();
        return notification;
    }


    /**
     * Builds the TUN interface with a /30 IPv4 address and a DNS server inside that range. The
     * app's own package is excluded, so its traffic, including the engine running in this process,
     * bypasses the tunnel.
     */
    public final ParcelFileDescriptor establishTunnel(final TunnelConfig config){
        try {
            final Builder builder=new Builder().setSession("Хоми").setMtu(config.mtu).addAddress("10.111.222.1",30).addDnsServer("10.111.222.2").addDisallowedApplication(this.getPackageName());

            final List<String> directApps = config.directApps;
            int found = 0;
            // Packages that are not installed throw NameNotFoundException and are skipped. For
            // example, 5 listed with 3 installed logs "3 из 5".
            for(final String directPackage : directApps){
                try { builder.addDisallowedApplication(directPackage); found++; } catch (final PackageManager.NameNotFoundException ignored){}
            }

            SettingsState.log(this.statusStore, directApps.isEmpty() ? "приложения напрямую: выключено" : "приложения напрямую: "+found+" из "+directApps.size()+" есть на телефоне");
            if(config.ipv6)builder.addAddress("fdfe:dcba:9876::1",126);
            // An IPv4 default route, plus an IPv6 default route when ipv6 is set, sends all
            // traffic of the remaining apps into TUN.
            final List routes=CollectionsKt.plus(CollectionsKt.listOf(new Pair("0.0.0.0", 0)), config.ipv6
                    ? CollectionsKt.listOf(new Pair("::", 0)) : CollectionsKt.emptyList());
            for(final Object item : routes) {
                final Pair route = (Pair) item;
                builder.addRoute((String) route.getFirst(), ((Number) route.getSecond()).intValue());
            }
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){ApiCompat.configureBuilder(builder);}
            // Returns null if VPN permission is missing, which connect turns into an error.
            return builder.establish();
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    // Останавливаем сервис, только если последний запуск уже обработан
    public final void stopIfIdle(){
        // completedId is set elsewhere. When startId is 3 and completedId is 2, a newer start is
        // still pending and the service keeps running.
        final StopState state = this.stopState;
        synchronized (state) {
            final int completedId = state.completedId;
            final int startId = state.startId;
            if (completedId == startId) {
                this.foreground=false;
                this.notificationText=null;
                this.stopForeground(STOP_FOREGROUND_REMOVE);
                // stopSelfResult(startId) also does nothing if the system has delivered a later
                // start id since.
                this.stopSelfResult(startId);
            }
        }
    }

    /**
     * Does nothing when no tunnel is up. The restart count and log are updated only after
     * startEngine succeeds. Writing "connected" again after the count goes up puts the new count
     * into status. On failure the service tears down, writes "error" and stops if idle.
     */
    public final void restart(final String reason, final boolean fresh){
        if(this.tunnelDescriptor==null)return;
        final long startedAt=SystemClock.elapsedRealtime();
        try{
            XrayEngine.reset(this);
            this.startEngine(fresh);
            ++this.restarts;
            SettingsState.log(this.statusStore,"перезапуск (" + reason + ") за " + (SystemClock.elapsedRealtime() - startedAt) + " мс");
            this.writeStatus("connected", "");
        }catch (final Exception ex) {
            final String esc = LogUtils.escape (ex.getMessage() != null ? ex.getMessage() : ex.getClass().getSimpleName());
            SettingsState.log(this.statusStore,"перезапуск (" + reason + ") не удался: " + esc);
            this.teardown();
            this.writeStatus("error", esc);
            this.stopIfIdle();
        }
    }

    public final void startEngine(final boolean fresh){
        try {
            final ParcelFileDescriptor tun = this.tunnelDescriptor;
            if (tun == null) return;
            final TunnelConfig config=this.tunnelConfig;
            if (config == null) return;
            JSONObject js = null;
            final String filter;
            // The filter is built only in "app" mode, and the other modes are rejected later by
            // runXrayEngine.
            if (!Intrinsics.areEqual(this.mode, "app")) {
                filter = null;
            } else {
                final SourcedValue cache = this.appCache;
                // The cache is cleared before the source is invoked, so a throwing invoke leaves
                // it null rather than stale. A non-fresh start reuses a cached value and rebuilds
                // it only when empty.
                if (fresh) {
                    cache.value = null;
                    filter = (String) ((VpnTask) cache.source).invoke();
                    cache.value = filter;
                } else {
                    final String cached = (String) cache.value;
                    if (cached == null) {
                        cache.value = null;
                        filter = (String) ((VpnTask) cache.source).invoke();
                        cache.value = filter;
                    } else {
                        filter = cached;
                    }
                }
            }
            // Пробная сборка конфига, до передачи дескриптора ядру
            runXrayEngine(this, filter, config, -1);
            final long started=SystemClock.elapsedRealtime();
            // Ядру отдаём отдельную копию дескриптора TUN
            final int fd = ParcelFileDescriptor.dup(tun.getFileDescriptor()).detachFd();

            final TunBridge bridge = XrayEngine.bridge;
            final EngineResult response;
            // Everything under the bridge lock runs as one step, so two starts can't interleave
            // their session and fd writes.
            synchronized(bridge) {
                // A non-null session means an earlier engine session is still attached. It is
                // detached first, and any failure there is ignored so the new start still goes
                // ahead.
                if (bridge.session != null) {
                    try {bridge.detach(); } catch (final Throwable ignored) {}
                }
                // Session and fd are recorded before start, so a later start or reset can find
                // them.
                bridge.session = this;
                bridge.tunFd = fd;
                // The config is rebuilt with the real descriptor, since the trial build used -1.
                response = bridge.engine.start(runXrayEngine(this, filter, config, fd));
            }
            if (response.ok) {
                // The version is asked from LibXray only for the log line, and "?" is used when
                // the reply is not a JSON object.
                final String info = LibXray.invoke(XrayEngine.request("xrayVersion",null));
                final Object parsed = XrayEngine.parseReply(info).value;
                if (parsed instanceof JSONObject) {
                    js = (JSONObject) parsed;
                }
                String ver;
                if (js == null || (ver = js.optString("version")) == null) {
                    ver = "?";
                }

                SettingsState.log(this.statusStore, "движок "+ver+" запущен за "+(SystemClock.elapsedRealtime()-started)+" мс");
                this.writeStatus("connected", "");
                return;
            }
            // Callers catch this exception, then log it and tear down.
            throw new IllegalStateException("движок: ".concat(LogUtils.escape(response.error)));
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Cancels pending connect and package tasks without interrupting running ones. It then
     * unregisters both watchers, clears the offline clock and lockdown, resets the engine, closes
     * TUN and drops the app cache. Flag and null checks make a second call harmless, and failures
     * while undoing each step are ignored.
     */
    public final void teardown(){
        final TaskSlot connectSlot = (TaskSlot) this.connectTask.getValue();
        synchronized (connectSlot) {
            final Future future = connectSlot.future;
            if (future != null) {
                future.cancel(false);
            }
            connectSlot.future = null;
        }
        final TaskSlot packageSlot = (TaskSlot) this.packageTask.getValue();
        synchronized (packageSlot) {
            final Future future = packageSlot.future;
            if (future != null) {
                future.cancel(false);
            }
            packageSlot.future = null;
        }
        final NetworkWatcher watcher = this.networkWatcher;
        if (watcher.registered) {
            watcher.registered = false;
            final NetworkState state = watcher.state;
            // Clears the remembered network so the next registration starts from nothing.
            state.network = null;
            state.lastSeen = null;
            try {
                watcher.connectivity.unregisterNetworkCallback(watcher.callback);
            } catch (final Throwable ignored) {}
        }
        final PackageWatcher packages = this.packageWatcher;
        if (packages.registered) {
            packages.registered = false;
            try {
                packages.context.unregisterReceiver(packages.receiver);
            } catch (final Throwable ignored) {}
        }
        final OfflineTracker tracker = this.offlineTracker;
        synchronized (tracker) {
            // 0 means no offline period, and status shows it as "offlineSince": 0.
            tracker.since = 0L;
        }
        this.lockdown=false;
        try{XrayEngine.reset(this);}catch(final Throwable e){}
        try{final ParcelFileDescriptor fd=this.tunnelDescriptor;if(fd!=null)fd.close();}catch(final Throwable e){}
        this.tunnelDescriptor=null;
        this.appCache.value = null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
