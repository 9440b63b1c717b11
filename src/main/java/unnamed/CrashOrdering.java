/*
 * Sorts crash entries by their atMs time, in ascending order.
 */
package unnamed;

import java.util.Comparator;

/** Oldest first: kind 0 orders crash records, kind 2 crash reports. */
public final class CrashOrdering implements Comparator<Object> {
    public final int kind;

    public CrashOrdering(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        // Any kind other than 0 casts to CrashReport, so passing entries of the wrong type throws
        // ClassCastException.
        return kind == 0 ? Long.compare(((CrashRecord) a).atMs, ((CrashRecord) b).atMs)
                : Long.compare(((CrashReport) a).atMs, ((CrashReport) b).atMs);
    }
}
