package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatcher host-API jobs run on: the main thread, where activity results arrive. */
public final class CoroutineDispatchers {
    public static final CoroutineDispatcher instance = Dispatchers.getMain();

    private CoroutineDispatchers() {
    }
}
