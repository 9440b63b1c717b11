// Stand-in for androidx.window (not served here).
package unnamed;

public interface WindowListener {
}
