package unnamed;

import java.util.NoSuchElementException;

/** Walks the ints of an IndexRange; hasMore tells whether nextInt has one left. */
public final class IndexIterator {
    public final int end;
    public int next;
    public boolean hasMore;

    public IndexIterator(int start, int end) {
        this.end = end;
        this.next = start;
        this.hasMore = start < end;
    }

    public int nextInt() {
        if (!hasMore) {
            throw new NoSuchElementException();
        }
        int value = next++;
        hasMore = next < end;
        return value;
    }
}
