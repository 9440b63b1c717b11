package unnamed;

import java.util.Locale;

/** Whether a text holds another, ignoring case. */
public final class TextContains {
    private TextContains() {
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return text.toString().toLowerCase(Locale.ROOT).contains(other.toString().toLowerCase(Locale.ROOT));
    }
}
