package unnamed;

import java.util.Collection;

/** List helpers. */
public final class ListUtils {
    private ListUtils() {
    }

    public static Collection addAllTo(Iterable items, Collection target) {
        for (Object item : items) {
            target.add(item);
        }
        return target;
    }
}
