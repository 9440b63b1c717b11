package unnamed;

import java.util.regex.Pattern;

/** A compiled regular expression. */
public final class TextPattern {
    public final Pattern pattern;

    public TextPattern(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public final String replace(CharSequence input, String replacement) {
        return pattern.matcher(input).replaceAll(replacement);
    }
}
