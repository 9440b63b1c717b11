// Stand-in for a bundled library that the first commit holds only in fragments.
package unnamed;

import java.util.BitSet;

/** Ids handed out and given back. */
public class IdPool {
    private final BitSet used = new BitSet();

    public synchronized int acquire() {
        int id = used.nextClearBit(0);
        used.set(id);
        return id;
    }

    public synchronized void release(int id) {
        used.clear(id);
    }
}
