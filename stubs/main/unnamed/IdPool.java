// Stand-in for a bundled library that the first commit holds only in fragments.
package unnamed;

import java.util.BitSet;

/** Ids given back for reuse. */
public class IdPool {
    public final BitSet free = new BitSet();

    public synchronized void release(int id) {
        free.set(id);
    }
}
