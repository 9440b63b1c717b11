// Stand-in for androidx.window (not served here).
package unnamed;

public class Settings {
}
