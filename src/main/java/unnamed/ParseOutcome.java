package unnamed;

/** What a scanned code is: a login key of the app, another link of the app (an invite), or none of its. */
public enum ParseOutcome {
    LOGIN,
    /**
     * HOMIE: a link of the app's scheme with no non-empty key parameter.
     */
    HOMIE,
    NONE
}
