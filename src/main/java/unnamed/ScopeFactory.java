package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/** Makes state holders and coroutine scopes. */
public final class ScopeFactory {
    private ScopeFactory() {
    }

    public static StateHolder createState(Object initial) {
        return new StateHolder(initial);
    }

    public static CoroutineScope create(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }
}
