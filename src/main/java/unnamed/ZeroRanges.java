/*
 * Holds one shared android Range whose lower and upper bounds are both Integer 0.
 */
package unnamed;

import android.util.Range;

public abstract class ZeroRanges {
    public static final Range ZERO_RANGE;

    static {
        Integer i = 0;
        ZERO_RANGE = new Range(i, i);
    }
}
