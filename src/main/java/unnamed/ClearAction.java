/*
 * Zero-argument callback that removes its captured entry from the owner's store when invoked.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearAction extends Lambda<Object> implements Function0<Object> {
    public final ClearOwner owner;
    public final Entry entry;

    public ClearAction(ClearOwner owner, Entry entry) {
        super(0);
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final Object invoke() {
        // The owner's store field is cast to Store on every call, so it must hold a Store by the
        // time this runs.
        Store store = (Store) this.owner.store;
        Entry entry = this.entry;
        store.removeEntry(entry);
        return Unit.INSTANCE;
    }
}
