// Stand-in for androidx.window (not served here).
package unnamed;

import java.math.BigInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

/** A version; numericValue orders versions by major, minor, then patch. */
public final class Version {
    public static final Version MINIMUM = new Version(1, 0, 0);
    public final int major;
    public final int minor;
    public final int patch;
    public final Lazy<BigInteger> numericValue;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.numericValue = LazyKt.lazy(() -> BigInteger.valueOf(major).shiftLeft(32).or(BigInteger.valueOf(minor))
                .shiftLeft(32).or(BigInteger.valueOf(patch)));
    }
}
