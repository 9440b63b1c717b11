package unnamed;

/** The ints from start (inclusive) to end (exclusive). */
public final class IndexRange {
    public final int start;
    public final int end;

    public IndexRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public IndexIterator iterator() {
        return new IndexIterator(start, end);
    }
}
