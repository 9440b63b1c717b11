package unnamed;

import java.util.Locale;

/** Text tests: whether a text holds another (ignoring case), or starts with it. */
public final class TextContains {
    private TextContains() {
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return text.toString().toLowerCase(Locale.ROOT).contains(other.toString().toLowerCase(Locale.ROOT));
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
