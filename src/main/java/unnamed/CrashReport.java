package unnamed;

/** A crash to report: when, what kind (kotlin, engine, anr), which process, its signature. */
public final class CrashReport {
    /**
     * Epoch milliseconds of the crash; CrashOrdering kind 2 sorts reports by it.
     */
    public final long atMs;
    public final String kind;
    public final String process;
    public final String signature;

    public CrashReport(long atMs, String kind, String process, String signature) {
        this.atMs = atMs;
        this.kind = kind;
        this.process = process;
        this.signature = signature;
    }
}
