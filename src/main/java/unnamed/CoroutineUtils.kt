package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Coroutine helpers for the host API. */
object CoroutineUtils {
    /** A successful host-API reply: the value in a one-item list. */
    @JvmStatic
    fun success(value: Any?): List<Any?> = listOf(value)

    /** Runs the job in the scope. */
    @JvmStatic
    fun launch(scope: CoroutineScope, job: BridgeCallbackJob): Job = scope.launch { job.run() }
}
