// Stand-in for the bundled library that the fragment HomieBridge (variant 2) comes from; nothing in the first commit names that library.
package unnamed;

import java.util.BitSet;

/** Ids given back for reuse. */
public class IdPool {
    public final BitSet free = new BitSet();

    public synchronized void release(int id) {
        free.set(id);
    }
}
