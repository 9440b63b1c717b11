package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Coroutine helpers for the host API. */
object CoroutineUtils {
    /** A successful host-API reply: the value in a one-item list. */
    @JvmStatic
    fun success(value: Any?): List<Any?> = listOf(value)

    /** Runs the job in the scope (in context, when given); defaults is unused. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, job: BridgeCallbackJob, defaults: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { job.run() }
}
