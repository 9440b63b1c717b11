/*
 * Serves as a multi-role holder: each constructor records a variant code and stores its arguments
 * in the five untyped slots first to fifth, and each method casts those slots back to the types
 * its own constructor put there. The activity variant backs app calls for device, network and
 * signature queries, starting the VPN service, tunnel status, crash reports and pickers whose
 * pending callbacks wait in second, third and fourth. The batch variant pairs an unlimited channel
 * with a deque that runBatchLoop drains, canReceive feeds and reportError flushes. Other variants
 * serve storage migration, sessions, output configs, one-shot consumption and a text form.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.taltaza.app.MainActivity
import ru.taltaza.app.QrScanActivity
import ru.taltaza.tunnel.HomieVpnService
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URI
import java.security.MessageDigest
import java.util.Locale
import javax.crypto.Cipher
import kotlin.coroutines.resume

class HomieBridge : SuccessCallback, ErrorCallback, BridgeTarget {

    /**
     * Set once by each constructor to tell which role the slots serve; only toString reads it, so
     * every other method relies on being called on the variant whose constructor filled the slots
     * it casts.
     */
    @JvmField
    val variant: Int

    /**
     * Untyped slot whose meaning depends on variant: the activity (5), the drop handler (6), the
     * cipher (3), the processor (1), the authority string (4), the pool (2) or the session host
     * (7).
     */
    @JvmField
    var first: Any? = null

    /**
     * In variant 5 holds the pending VPN-permission callback; elsewhere the value source, batch
     * handler, value map, primary camera, certificate lists or session config.
     */
    @JvmField
    var second: Any? = null

    /**
     * In variant 5 holds the pending screenshot callback, so a non-null value means a pick is in
     * progress; in variant 2 an optional id that consume releases, and in variant 6 a Mutex.
     */
    @JvmField
    var third: Any? = null

    /**
     * In variant 5 holds the pending QR-scan callback; in variant 6 the batch channel, in variant
     * 3 the migration callback, in variant 2 the pool that ids go back to.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * In variant 5 a lazily built settings state read by getTunnelStatus; in variant 6 the deque
     * that collects drained items; in variant 4 a combined key of authority, package and query.
     */
    @JvmField
    var fifth: Any? = null

    /**
     * Variant 2: consume produces a value from source and gives the id held in third back to
     * releasePool.
     */
    constructor(pool: IdPool, source: ValueSource, releasePool: IdPool) {
        variant = 2
        first = pool
        second = source
        fourth = releasePool
    }

    constructor(activity: MainActivity) {
        variant = 5
        first = activity
        // Both the filesDir lookup and the SettingsState construction wait until getTunnelStatus
        // first reads the value.
        fifth = lazy { SettingsState(activity.filesDir) }
    }

    /**
     * Variant 0 starts with every slot null; they must all be filled before build, which names
     * each one still missing.
     */
    constructor() {
        variant = 0
    }

    constructor(
        host: SessionHost,
        config: SessionConfig,
        policy: SessionPolicy?,
        registry: ConfigRegistry,
        listener: SessionListener
    ) {
        // Variant 7 keeps the session collaborators for createSession; policy alone may be null.
        variant = 7
        first = host
        second = config
        third = policy
        fourth = registry
        fifth = listener
    }

    constructor(onDropped: BatchDropHandler, handler: BatchHandler) {
        variant = 6
        first = onDropped
        second = handler
        third = Mutex(false)
        // The channel is unbounded, so sends only fail once it is closed; items it fails to
        // deliver are handed one at a time, wrapped in a list, to the drop handler in first.
        fourth = Channel<BatchItem>(Channel.UNLIMITED, onUndeliveredElement = { item ->
            (first as (List<BatchItem>) -> Unit)(listOf(item))
        })
        // Deque shared by runBatchLoop and reportError; the handler consumes from it and anything
        // it leaves stays for the next round.
        fifth = ArrayDeque<BatchItem>()
    }

    constructor(primaryCamera: CameraHandle, secondaryCamera: CameraHandle, processor: FrameProcessor) {
        // Variant 1 keeps both cameras and the processor; linkOutputEdge takes its cameras as
        // parameters instead of reading these slots.
        variant = 1
        second = primaryCamera
        third = secondaryCamera
        first = processor
    }

    constructor(
        storage: SecureStorage,
        cipher: Cipher,
        values: HashMap<String, String>,
        preferences: SharedPreferences,
        callback: MigrationCallback
    ) {
        // Variant 3 holds what is needed after biometric authentication: the cipher to wrap, the
        // values to re-encrypt, the preferences they are written to and the callback told of the
        // outcome.
        variant = 3
        fifth = storage
        first = cipher
        second = values
        third = preferences
        fourth = callback
    }

    constructor(authority: String, packageName: String, query: String, certificates: List<List<ByteArray>>) {
        variant = 4
        first = authority
        third = packageName
        fourth = query
        second = certificates
        // The key joins the three strings with hyphens, e.g. authority a, package p and query q
        // give a-p-q.
        fifth = "$authority-$packageName-$query"
    }

    /**
     * Renders an allowed package's icon into a 96x96 ARGB bitmap and returns it as PNG bytes;
     * packages AppFilter rejects, unknown packages and any drawing or encoding failure all yield
     * null.
     */
    fun getAppIconPng(packageName: String): ByteArray? {
        if (!AppFilter.isAllowed(packageName)) return null
        return try {
            val drawable = (first as MainActivity).packageManager.getApplicationIcon(packageName)
            val size = 96
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            // Bounds must be set before draw so the drawable is scaled to fill the whole bitmap.
            drawable.setBounds(0, 0, size, size)
            drawable.draw(Canvas(bitmap))
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            // Only the byte array leaves the method, so the bitmap's memory is released right
            // after compression.
            bitmap.recycle()
            out.toByteArray()
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Checks every slot and collects the names of the empty ones, so a single exception lists all
     * that are missing, e.g. only third and fifth null gives Missing required properties:
     * mirrorMode dynamicRange.
     */
    fun build(): OutputConfig {
        var missing = if (first == null) " surface" else ""
        if (second == null) missing += " sharedSurfaces"
        if (third == null) missing += " mirrorMode"
        if (fourth == null) missing += " surfaceGroupId"
        if (fifth == null) missing += " dynamicRange"
        if (missing.isEmpty()) {
            return OutputConfig(
                first as OutputSurface,
                second as List<*>,
                third as Int,
                fourth as Int,
                fifth as DynamicRangeSpec
            )
        }
        throw IllegalStateException("Missing required properties:$missing")
    }

    /**
     * Variant 3 success path: checkAuthResult runs outside the try, so anything it throws goes to
     * the caller, not the migration callback.
     */
    override fun onSuccess(result: Any?) {
        checkAuthResult(result)
        val callback = fourth as MigrationCallback
        val storage = fifth as SecureStorage
        try {
            Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...")
            // The new cipher is installed on storage only after every value has been re-encrypted,
            // so a failure in either step leaves the old cipher in place and is reported through
            // callback.onError.
            val storageCipher = storage.cipherFactory.create(storage.context, first as Cipher)
            Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...")
            SecureStorage.reEncryptAll(second as HashMap<String, String>, third as SharedPreferences, storageCipher)
            storage.storageCipher = storageCipher
            Log.i(
                "FlutterSecureStorage",
                "Non-biometric\u2192Biometric migration completed! Data now requires biometric authentication."
            )
            callback.onSuccess(null)
        } catch (e: Exception) {
            Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", e)
            callback.onError(e)
        }
    }

    /**
     * Hashes every signing certificate with SHA-256 into lowercase hex, two digits per byte so a
     * byte of -1 becomes ff, and returns ok only when the gate accepts the expected digest, at
     * least one certificate was found and every digest equals it; any other outcome is foreign.
     */
    fun verifySignature(): String {
        val context: Context = first as MainActivity
        val packageManager = context.packageManager
        var signatures: List<Signature> = emptyList()
        // From API 28 the signing info is used: with several signers every current signer is
        // checked, with one signer the last entry of its certificate history; older versions read
        // the legacy signatures array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
            if (signingInfo != null) {
                if (signingInfo.hasMultipleSigners()) {
                    signatures = signingInfo.apkContentsSigners.toList()
                } else {
                    signingInfo.signingCertificateHistory?.lastOrNull()?.let { signatures = listOf(it) }
                }
            }
        } else {
            packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                .signatures?.let { signatures = it.toList() }
        }
        // SHA-256 каждого сертификата подписи в виде hex-строки.
        val digests = signatures.map { signature ->
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                .joinToString("") { "%02x".format(it) }
        }
        // The non-empty check matters because all on an empty list is true, so an app with no
        // readable certificates would otherwise pass.
        if (SignatureGate.current.accepts("dbd49e233a6a286865fe35788eeb432a176519d03cee52b58d425cdb961ce5c9") &&
            digests.isNotEmpty()
        ) {
            return if (digests.all { it == "dbd49e233a6a286865fe35788eeb432a176519d03cee52b58d425cdb961ce5c9" }) {
                "ok"
            } else {
                "foreign"
            }
        }
        return "foreign"
    }

    /**
     * Seals the engine config into filesDir first; only if that succeeds does it start the VPN
     * service in the foreground with the CONNECT action, an MTU, IPv6 enabled and the list of apps
     * to route directly.
     */
    fun startTunnel(configJson: String, directApps: List<String>) {
        val appContext: Context = first as MainActivity
        val baseDir = appContext.filesDir
        val keyV = SealKeys.keystoreKey.value
        val t0 = System.currentTimeMillis()
        try {
            sealEngineConfig(baseDir, keyV, configJson)
        } catch (e: Exception) {
            // Recording is wrapped so a failure while writing the crash entry cannot hide the
            // sealing exception, which is rethrown and stops the start.
            try {
                CrashReporter.record(baseDir, "main", e, t0, "engine_seal_failed")
            } catch (ignored: Throwable) {
            }
            throw e
        }
        val intent = Intent(appContext, HomieVpnService::class.java)
            .setAction("ru.taltaza.tunnel.CONNECT")
            .putExtra("mode", "app")
        var inbounds: JSONArray? = null
        try {
            // Malformed JSON leaves inbounds null, which keeps the default MTU instead of aborting
            // the start.
            inbounds = JSONObject(configJson).optJSONArray("inbounds")
        } catch (e: JSONException) {
        }
        // MTU берётся из TUN inbound конфига, если он в пределах 1280..1500.
        var mtu = 1280
        if (inbounds != null) {
            for (i in 0 until inbounds.length()) {
                val ib = inbounds.optJSONObject(i)
                // Only the first inbound whose protocol is tun is consulted, e.g. an mtu of 1400
                // is taken while 9000, 1000 or a missing value keeps 1280.
                if (ib == null || ib.optString("protocol") != "tun") continue
                val value = ib.optJSONObject("settings")?.optInt("mtu", 1280) ?: 1280
                if (value in 1280..1500) mtu = value
                break
            }
        }
        val tunnelIntent = intent.putExtra("mtu", mtu).putExtra("ipv6", true)
        // AppFilter.directApps receives the app's own package name along with the requested list,
        // and its result becomes the direct_apps extra.
        val excluded = AppFilter.directApps(appContext.packageName, directApps)
        // startForegroundService obliges the started service to call startForeground promptly.
        appContext.startForegroundService(
            tunnelIntent.putStringArrayListExtra("direct_apps", ArrayList(excluded))
        )
    }

    /**
     * Classifies the active network by transport in a fixed order, so a network with both Wi-Fi
     * and cellular transports reports wifi; no active network or no capabilities gives none.
     */
    fun getNetworkInfo(): DeviceNetwork {
        val context: Context = first as MainActivity
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = cm?.activeNetwork?.let { cm.getNetworkCapabilities(it) }
        val type = when {
            caps == null -> "none"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
        // Имя оператора — только для мобильной сети.
        val carrier = if (type == "cellular") {
            context.getSystemService(TelephonyManager::class.java)
                ?.networkOperatorName.orEmpty()
        } else ""
        // Missing build strings become empty and the carrier name is capped at 40 characters.
        return DeviceNetwork(
            Build.MANUFACTURER ?: "",
            Build.MODEL ?: "",
            Build.VERSION.RELEASE ?: "",
            type,
            carrier.take(40)
        )
    }

    /**
     * Variant 7: the enabled flag comes from looking up the config's key in the registry store and
     * passing the result to FeatureFlags; priority is read from the config each call.
     */
    fun createSession(request: SessionRequest, attributes: Map<*, *>, extras: Map<*, *>): Session {
        val host = first as SessionHost
        val config = second as SessionConfig
        val priority = config.priority
        val policy = third as SessionPolicy?
        val listener = fifth as SessionListener
        val registry = fourth as ConfigRegistry
        val flags = registry.store.lookup(config.key)
        val enabled = FeatureFlags.isEnabled(flags)
        return Session(request, host, priority, attributes, extras, policy, listener, enabled)
    }

    /**
     * Describes each camera input by its edge's stream resolution plus the spec's crop, rotation
     * and mirroring, attaching the camera only when that edge has a camera transform; the output
     * format comes from the primary spec.
     */
    fun linkOutputEdge(
        primaryCamera: CameraHandle,
        secondaryCamera: CameraHandle,
        primaryEdge: OutputEdge,
        secondaryEdge: OutputEdge,
        entry: Map.Entry<DualOutputSpec, OutputEdge>
    ) {
        val outputEdge = entry.value
        logDebug("DualSurfaceProcessorNode", "     -> outputEdge = $outputEdge")
        val primaryInfo = InputInfo(
            primaryEdge.streamSpec.resolution,
            entry.key.primary.cropRect,
            if (primaryEdge.hasCameraTransform) primaryCamera else null,
            entry.key.primary.rotationDegrees,
            entry.key.primary.mirroring
        )
        val secondaryInfo = InputInfo(
            secondaryEdge.streamSpec.resolution,
            entry.key.secondary.cropRect,
            if (secondaryEdge.hasCameraTransform) secondaryCamera else null,
            entry.key.secondary.rotationDegrees,
            entry.key.secondary.mirroring
        )
        val format = entry.key.primary.format
        // Linking needs the main thread and an open edge; checkState rejects an edge already
        // consumed, and setting the flag right after makes any second link fail.
        checkMainThread()
        outputEdge.checkNotClosed()
        checkState("Consumer can only be linked once.", !outputEdge.hasConsumer)
        outputEdge.hasConsumer = true
        val surface = outputEdge.settableSurface
        // Once the settable surface resolves, SurfaceOutputFactory builds the output on the main
        // thread and EdgeCallback receives the result.
        val future = transformAsync(
            surface.surfaceFuture(),
            SurfaceOutputFactory(outputEdge, surface, format, primaryInfo, secondaryInfo),
            mainThreadExecutor()
        )
        val callback = EdgeCallback(this, outputEdge, 16, false)
        val executor = mainThreadExecutor()
        future.addListener(CallbackListener(future, 0, callback), executor)
    }

    /**
     * A null ANDROID_ID becomes unknown-device, a long one is capped at 64 characters, and a null
     * versionName becomes 0.
     */
    fun getDeviceInfo(): DeviceInfo {
        val context: Context = first as MainActivity
        val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: "unknown-device"
        val versionName = context.packageManager
            .getPackageInfo(context.packageName, 0)
            .versionName ?: "0"
        return DeviceInfo(
            Build.VERSION.SDK_INT.toLong(),
            androidId.take(64),
            versionName,
            context.packageName
        )
    }

    /**
     * Lists launcher activities once per package, skipping this app and packages AppFilter
     * rejects, and flags each package that also answered the https browser query.
     */
    fun listLaunchableApps(): ArrayList<LaunchableApp> {
        val context: Context = first as MainActivity
        val pm = context.packageManager

        // Пакеты, умеющие открывать https-ссылки.
        val browserQuery = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val browserPackages = HashSet<String>()
        // MATCH_ALL asks the platform not to filter the matches, so every package that can open
        // https links is marked.
        for (info in pm.queryIntentActivities(browserQuery, PackageManager.MATCH_ALL)) {
            browserPackages.add(info.activityInfo.packageName)
        }

        val launchIntent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
        val entries = pm.queryIntentActivities(launchIntent, 0).map { info ->
            val label = try {
                // A label that fails to load becomes empty and is later replaced by the package
                // name.
                info.loadLabel(pm)?.toString() ?: ""
            } catch (e: Exception) {
                ""
            }
            Pair(info.activityInfo.packageName, label)
        }
        val selfPackage = context.packageName
        val seen = HashSet<String>()
        val result = ArrayList<LaunchableApp>()
        for ((packageName, label) in entries) {
            // The first launcher activity of a package supplies its label; later activities of the
            // same package are dropped by seen.
            if (packageName != selfPackage && AppFilter.isAllowed(packageName) && seen.add(packageName)) {
                var name = label.trim()
                if (name.isEmpty()) name = packageName
                // Names are trimmed and capped at 80 characters, e.g. a blank label for com.x
                // yields com.x.
                result.add(LaunchableApp(packageName, name.take(80), browserPackages.contains(packageName)))
            }
        }
        return result
    }

    /**
     * Accepts only https links with a host and tg links; anything unparseable or with another
     * scheme returns without doing anything.
     */
    fun openLink(url: String) {
        val context: Context = first as MainActivity
        val link = try {
            URI(url.trim())
        } catch (e: Exception) {
            return
        }
        when (link.scheme?.lowercase(Locale.ROOT)) {
            "https" -> if (link.host.isNullOrEmpty()) return
            "tg" -> { }
            else -> return
        }
        // Ссылки вида https://t.me/<имя>[?start=...] открываются напрямую в Telegram.
        val telegramUrl: String? = run {
            val parsed = try {
                URI(url.trim())
            } catch (e: Exception) {
                return@run null
            }
            if (parsed.scheme?.lowercase(Locale.ROOT) != "https") return@run null
            if (parsed.host?.lowercase(Locale.ROOT) != "t.me") return@run null
            // Trimming slashes makes /name and /name/ equal, while a deeper path such as /name/x
            // fails the pattern.
            val domain = (parsed.path ?: "").trim('/')
            if (!Regex("^[A-Za-z0-9_]{3,64}$").matches(domain)) return@run null
            val param = parsed.query?.split('&')
                ?.firstOrNull { it.startsWith("start=") }
                ?.removePrefix("start=")
            if (param != null && !Regex("^[A-Za-z0-9_-]{1,64}$").matches(param)) return@run null
            "tg://resolve?domain=" + domain + (if (param != null) "&start=$param" else "")
        }
        // If no app handles the rewritten link, startActivity throws and the original URL is
        // opened instead.
        if (telegramUrl != null) {
            val opened = runCatching {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl)))
            }
            if (opened.isSuccess) return
        }
        // A failure of this fallback launch is swallowed, so an unhandled link simply does
        // nothing.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Throwable) {
        }
    }

    suspend fun pickScreenshot(): ScreenshotData? {
        // Only one pick can wait at a time, since third holds the single pending callback.
        if (third != null) return null
        val uri = suspendCancellableCoroutine<Uri?> { cont ->
            val callback: (Uri?) -> Unit = { cont.resume(it) }
            third = callback
            // Cancellation clears the slot only if it still holds this same callback, so a slot
            // already replaced is left alone.
            cont.invokeOnCancellation { if (third === callback) third = null }
            // From API 33 the system photo picker is used; older versions use GET_CONTENT limited
            // to openable images.
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*")
            } else {
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
            }
            try {
                (first as MainActivity).startActivityForResult(intent, 3)
            } catch (e: Exception) {
                // A failed launch takes the parked callback out and calls it with null, resuming
                // the coroutine so the method returns null.
                val pending = third as ((Uri?) -> Unit)?
                third = null
                pending?.invoke(null)
            }
        } ?: return null
        // The whole stream is read on the IO dispatcher; a null stream gives null, while open or
        // read errors propagate.
        val screenshot = withContext(Dispatchers.IO) {
            (first as MainActivity).contentResolver.openInputStream(uri)?.use { ScreenshotData(it.readBytes()) }
        }
        Log.i("HomieBridge", "screenshot " + (screenshot?.bytes?.size ?: 0) + " bytes")
        return screenshot
    }

    /**
     * Closes the channel with the error and, only in the call that actually closed it, drains
     * every buffered item into the queue and hands a copy to the drop handler before clearing it,
     * so leftovers are reported once.
     */
    fun reportError(err: Throwable) {
        val queue = fifth as ArrayDeque<BatchItem>
        val channel = fourth as Channel<BatchItem>
        if (channel.close(err)) {
            var next = channel.tryReceive()
            while (next.isSuccess) {
                queue.addLast(next.getOrThrow())
                next = channel.tryReceive()
            }
            if (queue.isNotEmpty()) {
                (first as (List<BatchItem>) -> Unit)(ArrayList(queue))
                queue.clear()
            }
        }
    }

    suspend fun requestVpnPermission(): Boolean {
        val activity: Activity = first as MainActivity
        // prepare returns null when the app already holds VPN consent, which answers true without
        // showing any UI.
        val intent = VpnService.prepare(activity) ?: return true
        return suspendCancellableCoroutine { cont ->
            val previous = second as ((Boolean) -> Unit)?
            previous?.invoke(false)
            val callback: (Boolean) -> Unit = { cont.resume(it) }
            second = callback
            cont.invokeOnCancellation { if (second === callback) second = null }
            activity.startActivityForResult(intent, 1)
        }
    }

    /**
     * Clears fifth and third before producing, then returns the source's value; whenever an id was
     * set it is released even if produce throws, and a release failure is swallowed so it cannot
     * replace the result or the original exception.
     */
    fun consume(): Any? {
        val pool = fourth as IdPool
        val id = third as Int?
        fifth = null
        third = null
        try {
            return (second as ValueSource).produce()
        } finally {
            if (id != null) {
                try {
                    pool.release(id)
                } catch (e: Throwable) {
                }
            }
        }
    }

    suspend fun scanQrCode(): String? {
        val activity: Activity = first as MainActivity
        // A scan already waiting makes this call return null at once because fourth is occupied.
        if (fourth != null) return null
        return suspendCancellableCoroutine { cont ->
            val callback: (String?) -> Unit = { cont.resume(it) }
            fourth = callback
            // Cancellation frees the slot only if it still holds this same callback.
            cont.invokeOnCancellation { if (fourth === callback) fourth = null }
            try {
                activity.startActivityForResult(Intent(activity, QrScanActivity::class.java), 4)
            } catch (e: Exception) {
                fourth = null
                // Unlike pickScreenshot, a failed launch resumes with the exception rather than
                // with null.
                cont.resumeWith(Result.failure(e))
            }
        }
    }

    /**
     * Connecting and connected count only while the tunnel process runs; an error stays visible
     * for two minutes from its update time, or from the start time when no update is stored, e.g.
     * updated at 1000 and now at 121000 gives off.
     */
    fun getTunnelStatus(): TunnelStatus {
        val snapshot = (fifth as Lazy<SettingsState>).value.read()
        val uid = android.os.Process.myUid()
        val running = isTunnelProcessRunning()
        val now = System.currentTimeMillis()
        // Ошибка старше двух минут показывается как выключенный туннель.
        val state = if (snapshot != null) {
            val phase = snapshot.state
            if (phase == "error") {
                val updatedAt = snapshot.updatedAtMs
                if (now - (if (updatedAt <= 0L) snapshot.startedAtMs else updatedAt) >= 120000L) "off" else "error"
            } else if (running) {
                when (phase) {
                    "connecting" -> "connecting"
                    "connected" -> "on"
                    else -> "off"
                }
            } else {
                "off"
            }
        } else {
            "off"
        }
        // TrafficStats reports -1 when per-uid counters are unsupported, so byte counts are
        // floored at 0; activeSince is reported only in the on state.
        return TunnelStatus(
            state,
            snapshot?.startedAtMs ?: 0L,
            snapshot?.detail ?: "",
            TrafficStats.getUidRxBytes(uid).coerceAtLeast(0L),
            TrafficStats.getUidTxBytes(uid).coerceAtLeast(0L),
            if (state == "on" && snapshot != null) snapshot.activeSinceMs else 0L
        )
    }

    fun getCrashReports(): List<CrashReport> {
        val context: Context = first as MainActivity
        val filesDir = context.filesDir
        val now = System.currentTimeMillis()
        // Expired files are deleted first, and every remaining pending file is deleted after
        // reading, so each report is returned once and unparseable files are dropped.
        File(filesDir, "crashes").listFiles(ExpiredCrashFilter(now))?.forEach { it.delete() }
        val pending = File(filesDir, "crashes").listFiles(CrashFileFilter())
        val records: List<CrashRecord> = if (pending == null) {
            emptyList()
        } else {
            val parsed = ArrayList<CrashRecord>()
            for (file in pending) {
                val record = runCatching {
                    val json = JSONObject(file.readText())
                    CrashRecord(json.getString("process"), json.getLong("atMs"), json.getString("signature"))
                }.getOrNull()
                file.delete()
                if (record != null) parsed.add(record)
            }
            parsed.sortedWith(CrashOrdering(0))
        }
        val reports = records.map { CrashReport(it.atMs, "kotlin", it.process, it.signature) }.toMutableList()
        // On API 30 and later it adds native crashes as engine and ANRs as anr from the system
        // exit history, tagged tunnel when the process name ends with :tunnel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            var exits: List<CrashReport> = emptyList()
            val am = context.getSystemService(ActivityManager::class.java)
            if (am != null) {
                val prefs = context.getSharedPreferences("homie_crash", Context.MODE_PRIVATE)
                val lastSeen = prefs.getLong("exit_seen", -1L)
                val history: List<ApplicationExitInfo> =
                    runCatching { ApiCompat.exitReasons(am, context.packageName) }.getOrElse { emptyList() }
                val newest = history.maxOfOrNull { it.timestamp } ?: 0L
                // The watermark advances before filtering and is written with commit, e.g. stored
                // 500 with exits at 400 and 700 reports 700 and stores 700; on the first run it
                // stores the larger of now and the newest exit.
                prefs.edit()
                    .putLong("exit_seen", maxOf(if (lastSeen < 0L) System.currentTimeMillis() else lastSeen, newest))
                    .commit()
                // При первом запуске старые выходы процесса не сообщаются.
                if (lastSeen >= 0L) {
                    exits = history.filter { it.timestamp > lastSeen }.mapNotNull { info ->
                        val kind = when (info.reason) {
                            ApplicationExitInfo.REASON_CRASH_NATIVE -> "engine"
                            ApplicationExitInfo.REASON_ANR -> "anr"
                            else -> null
                        }
                        if (kind == null) {
                            null
                        } else {
                            val process = if (info.processName.endsWith(":tunnel")) "tunnel" else "main"
                            CrashReport(info.timestamp, kind, process, "")
                        }
                    }
                }
            }
            reports.addAll(exits)
        }
        return reports.sortedWith(CrashOrdering(2))
    }

    /**
     * Never suspends: on the unlimited channel it succeeds until the channel is closed, after
     * which it returns false.
     */
    fun canReceive(item: BatchItem): Boolean =
        (fourth as Channel<BatchItem>).trySend(item).isSuccess

    override fun toString(): String {
        when (variant) {
            // Only variant 4 gets a custom form, with each certificate set in brackets; DEFAULT
            // Base64 adds line breaks, so each encoded certificate ends with a newline inside its
            // quotes.
            4 -> {
                val certificates = second as List<*>
                val builder = StringBuilder()
                builder.append(
                    "FontRequest {mProviderAuthority: " + (first as String) + ", mProviderPackage: " +
                        (third as String) + ", mQuery: " + (fourth as String) + ", mCertificates:"
                )
                for (i in certificates.indices) {
                    builder.append(" [")
                    val set = certificates[i] as List<*>
                    for (j in set.indices) {
                        builder.append(" \"")
                        builder.append(Base64.encodeToString(set[j] as ByteArray, Base64.DEFAULT))
                        builder.append("\"")
                    }
                    builder.append(" ]")
                }
                return builder.append("}mCertificatesArray: 0").toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Looks for a running process named after the package with :tunnel appended; a missing
     * ActivityManager or a null process list counts as not running.
     */
    fun isTunnelProcessRunning(): Boolean {
        val context: Context = first as MainActivity
        val am = context.getSystemService(ActivityManager::class.java) ?: return false
        val tunnelProcess = "${context.packageName}:tunnel"
        return am.runningAppProcesses?.any { it.processName == tunnelProcess } == true
    }

    /**
     * Variant 3 failure path wraps the cause in a cancellation exception for the callback without
     * touching stored data.
     */
    override fun onError(e: Exception) {
        Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", e)
        (fourth as MigrationCallback).onError(Exception("Migration cancelled: Biometric authentication failed", e))
    }

    companion object {

        // Читает канал пачками: после первого элемента забирает всё уже накопленное
        // и отдаёт очередь обработчику; при сбое канал закрывается через reportError.
        @JvmStatic
        suspend fun runBatchLoop(bridge: HomieBridge) {
            val channel = bridge.fourth as Channel<BatchItem>
            val queue = bridge.fifth as ArrayDeque<BatchItem>
            try {
                while (true) {
                    queue.addLast(channel.receive())
                    // The inner loop repeats while the handler consumed something and items
                    // remain, e.g. 5 queued and 3 consumed loops again with 2 left, while a
                    // handler that consumes nothing returns control to the blocking receive.
                    do {
                        var next = channel.tryReceive()
                        while (next.isSuccess) {
                            queue.addLast(next.getOrThrow())
                            next = channel.tryReceive()
                        }
                        val pendingSize = queue.size
                        (bridge.second as BatchHandler).handle(queue)
                    } while (pendingSize != queue.size && queue.isNotEmpty())
                }
            } catch (e: Throwable) {
                // Any failure, including cancellation, goes through reportError so buffered items
                // reach the drop handler before the exception is rethrown.
                bridge.reportError(e)
                throw e
            }
        }
    }
}
