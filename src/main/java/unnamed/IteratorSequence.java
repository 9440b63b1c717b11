package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/** A sequence over an iterator; it can be walked once. */
public final class IteratorSequence implements Sequence<Object> {
    private Iterator<?> source;

    public IteratorSequence(Iterator<?> source) {
        this.source = source;
    }

    @Override
    public Iterator<Object> iterator() {
        Iterator<?> it = source;
        if (it == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        source = null;
        return (Iterator<Object>) it;
    }
}
