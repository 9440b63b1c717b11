package unnamed;

import java.util.Collections;
import java.util.List;

/** Small list builders. */
public final class CoroutineUtils {
    private CoroutineUtils() {
    }

    public static List singletonList(Object item) {
        return Collections.singletonList(item);
    }
}
