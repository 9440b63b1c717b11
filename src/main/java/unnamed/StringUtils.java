package unnamed;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** The first n characters, or the whole string when it is shorter. */
    public static String truncate(String text, int n) {
        return text.length() <= n ? text : text.substring(0, n);
    }
}
