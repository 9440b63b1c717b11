// Stand-in for androidx.window (not served here).
package unnamed;

/** The window tracker's empty decorator. */
public final class SharedInstances {
    public static final SharedInstances EMPTY_DECORATOR = new SharedInstances();

    private SharedInstances() {
    }
}
