package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Kind 1 matches a JSON key to a field name ignoring case, as the engine reads its config, so
 * "Protocol" and "protocol" name the same field.
 */
public final class KeyPredicate implements Function1<Object, Boolean> {
    public final String name;
    public final int kind;

    public KeyPredicate(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public Boolean invoke(Object key) {
        // Keys must be strings, or this throws ClassCastException. Example: "PROTOCOL" matches the
        // name "protocol".
        return ((String) key).equalsIgnoreCase(name);
    }
}
