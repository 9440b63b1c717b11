/*
 * Holds the values read from one crash JSON file.
 */
package unnamed;

/** A crash file's content. */
public final class CrashRecord {
    public final String process;
    /**
     * The epoch milliseconds of the crash, which CrashOrdering kind 0 sorts on.
     */
    public final long atMs;
    public final String signature;

    public CrashRecord(String process, long atMs, String signature) {
        this.process = process;
        this.atMs = atMs;
        this.signature = signature;
    }
}
