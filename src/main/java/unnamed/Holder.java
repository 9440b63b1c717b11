package unnamed;

/** Holds one value; kind 7 holds the camera provider that the scan screen binds. */
public final class Holder {
    public final int kind;
    /**
     * Set by ErrorLog.invoke, which overwrites any earlier value.
     */
    public Object value;

    public Holder(int kind) {
        this.kind = kind;
    }
}
