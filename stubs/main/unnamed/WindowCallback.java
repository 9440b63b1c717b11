// Stand-in for androidx.window (not served here).
package unnamed;

public interface WindowCallback {
    Object accept(Object value);
}
