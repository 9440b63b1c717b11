package unnamed;

/** Joins items into one text. */
public final class Strings {
    private Strings() {
    }

    /** Items joined by separator between prefix and postfix (null: none); defaults is unused. */
    public static String join(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
                              CharSequence truncated, int defaults) {
        StringBuilder out = new StringBuilder(prefix == null ? "" : prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                out.append(separator);
            }
            first = false;
            out.append(item);
        }
        return out.append(postfix == null ? "" : postfix).toString();
    }
}
