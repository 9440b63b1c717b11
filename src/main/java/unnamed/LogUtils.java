package unnamed;

/** Keeps one log entry on one line: line breaks and other control characters are escaped. */
public final class LogUtils {
    private LogUtils() {
    }

    public static String escape(String text) {
        // Sized for the common case with no escapes; the builder grows when needed.
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                out.append("\\n");
            } else if (c == '\r') {
                out.append("\\r");
            } else if (c == '\t') {
                out.append("\\t");
            } else if (c < 0x20 || c == 0x7f) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
