package unnamed;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** Sequence helpers. */
public final class SequenceUtils {
    private SequenceUtils() {
    }

    public static IteratorSequence asSequence(Iterator<?> iterator) {
        return new IteratorSequence(iterator);
    }

    public static List toList(Sequence<?> sequence) {
        return SequencesKt.toList(sequence);
    }
}
