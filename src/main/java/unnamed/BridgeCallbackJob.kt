package unnamed

import android.util.Log

/**
 * A host-API call that waits for the user: action 1 asks VPN consent, 2 scans a QR code, 0 picks a
 * screenshot. It always completes result, with the success list or the error list.
 */
class BridgeCallbackJob(
    @JvmField val target: BridgeTarget,
    @JvmField val result: ReplyCallback,
    @JvmField val state: Any?,
    @JvmField val action: Int
) {
    suspend fun run() {
        val bridge = target as HomieBridge
        val reply = try {
            CoroutineUtils.success(
                when (action) {
                    1 -> bridge.requestVpnPermission()
                    2 -> bridge.scanQrCode()
                    else -> bridge.pickScreenshot()
                }
            )
        } catch (t: Throwable) {
            // Three-item error reply: the exception's class name, its text, then the cause and
            // stack trace as details.
            listOf(t.javaClass.simpleName, t.toString(), "Cause: " + t.cause + ", Stacktrace: " + Log.getStackTraceString(t))
        }
        // Reached on success and failure alike, so the caller always gets one reply.
        result.complete(reply)
    }
}
