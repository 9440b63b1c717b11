package unnamed;

/** Message text around a number. */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String format(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }
}
