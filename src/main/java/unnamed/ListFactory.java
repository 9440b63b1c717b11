package unnamed;

import java.util.Arrays;
import java.util.List;

/** Lists from arrays. */
public final class ListFactory {
    private ListFactory() {
    }

    public static List listOf(Object[] items) {
        return Arrays.asList(items);
    }
}
