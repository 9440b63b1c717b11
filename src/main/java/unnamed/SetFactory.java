package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Builds sets. */
public final class SetFactory {
    private SetFactory() {
    }

    public static Set setOf(Object[] items) {
        return new LinkedHashSet<>(Arrays.asList(items));
    }
}
