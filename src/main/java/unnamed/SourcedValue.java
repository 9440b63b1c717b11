package unnamed;

/**
 * A value beside its source. Kind 13 caches what its source task produces (the service's "app"
 * filter); kind 14 holds a parsed reply, value null when the reply was no JSON object; kind 15 is a
 * polynomial over a GaloisField (source) with its coefficients (value).
 */
public final class SourcedValue {
    public final int kind;
    public final Object source;
    /**
     * Not final, because kinds 13 and 14 fill value after construction.
     */
    public Object value;

    public SourcedValue(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    public SourcedValue(GaloisField field, int[] coefficients) {
        // Always kind 15; value holds the coefficient array passed in.
        this(15, field);
        this.value = coefficients;
    }
}
