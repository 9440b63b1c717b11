// Stand-in for androidx.core's backported fixes (the options of a known issue; not served here).
package unnamed;

public class Options {
}
