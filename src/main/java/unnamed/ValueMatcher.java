package unnamed;

import kotlin.UninitializedPropertyAccessException;

/** Null-safe equality and the late-init failure, as compiled Kotlin uses them. */
public final class ValueMatcher {
    private ValueMatcher() {
    }

    public static boolean matches(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean areEqual(Object first, Object second) {
        return matches(first, second);
    }

    public static void throwUninitialized(String name) {
        throw new UninitializedPropertyAccessException("lateinit property " + name + " has not been initialized");
    }
}
