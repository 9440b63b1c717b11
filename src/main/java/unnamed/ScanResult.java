package unnamed;

/** What the scan screen does with a text: deliver a login, show the invite notice, or the foreign one. */
public enum ScanResult {
    LOGIN,
    INVITE,
    /**
     * FOREIGN: a code that is not of the app's scheme at all.
     */
    FOREIGN
}
