// Stand-in for a bundled library's session factory (variant 7 of HomieBridge, not served here).
package unnamed;

public class SessionHost {
}
