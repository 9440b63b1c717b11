/*
 * Action run with a coroutine scope and the continuation receiving its result.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public interface SuspendAction {
    Object invoke(CoroutineScope scope, Continuation completion);
}
