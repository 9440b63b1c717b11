// Stand-in for the top-level helpers of CameraX and flutter_secure_storage (not served here) that
// HomieBridge calls.
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executor

fun logDebug(tag: String, message: String) {
    Log.d(tag, message)
}

fun checkMainThread() {
    check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
}

fun checkState(message: String, condition: Boolean) {
    check(condition) { message }
}

/** Once input is there, function gives the next result (on executor), which the answer follows. */
fun transformAsync(input: PendingResult, function: (Any?) -> Any?, executor: Executor): PendingResult =
    FlowUtils.chain(input, Transform(6, function), executor)

fun mainThreadExecutor(): Executor {
    val handler = Handler(Looper.getMainLooper())
    return Executor { handler.post(it) }
}

/** A biometric authentication reports a result; none means it did not succeed. */
fun checkAuthResult(result: Any?) {
    checkNotNull(result) { "Biometric authentication returned no result" }
}
