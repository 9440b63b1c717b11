package unnamed;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** What follows the last delimiter, or the whole text when there is none. */
    public static String substringAfterLast(String text, char delimiter) {
        return text.substring(text.lastIndexOf(delimiter) + 1);
    }

    /** The first n characters, or the whole string when it is shorter. */
    public static String truncate(String text, int n) {
        return text.length() <= n ? text : text.substring(0, n);
    }
}
