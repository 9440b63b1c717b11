/*
 * Holds a flag set and Options, with alias fixed at 5 by the constructor. Equality depends only on
 * the type and the hash is a constant, so any two instances are equal and share one hash.
 */
package unnamed;

import java.util.Set;

public final class AliasedId {
    public final Integer alias;
    public final Set flags;
    public final Options options;

    public AliasedId(Set flags, Options options) {
        this.alias = 5;
        this.flags = flags;
        this.options = options;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof AliasedId;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(398591036L);
    }

    @Override
    public final String toString() {
        Integer alias = this.alias;
        return alias == null ?
                "398591036 without alias" :
                "398591036 with alias " + alias.intValue();
    }
}
