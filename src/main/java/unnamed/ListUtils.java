package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** List helpers. */
public final class ListUtils {
    private ListUtils() {
    }

    public static List listOf(Object item) {
        return Collections.singletonList(item);
    }

    public static Collection addAllTo(Iterable items, Collection target) {
        for (Object item : items) {
            target.add(item);
        }
        return target;
    }
}
