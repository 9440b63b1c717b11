package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.taltaza.tunnel.HomieVpnService;

/**
 * Disconnects unless a connect start was queued after it (the start counter moved on), marks its
 * start id completed and stops the service when no newer start is waiting.
 */
public final class DisconnectTask implements Function0<Object> {
    public final HomieVpnService service;
    public final int startId;
    public final int counter;

    public DisconnectTask(HomieVpnService service, int startId, int counter) {
        this.service = service;
        this.startId = startId;
        this.counter = counter;
    }

    @Override
    public Object invoke() {
        // A newer connect start has moved the counter on, and disconnecting now would undo it.
        if (HomieVpnService.startCounter.get() == counter) {
            service.disconnect("по запросу", "");
        }
        synchronized (service.stopState) {
            // Recorded even when the disconnect was skipped, so stopIfIdle sees this start as
            // handled.
            service.stopState.completedId = startId;
        }
        service.stopIfIdle();
        return Unit.INSTANCE;
    }
}
