package unnamed;

/** Throws IllegalStateException with the given message, or its parts joined. */
public final class Errors {
    private Errors() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void failWith(String... parts) {
        fail(String.join("", parts));
    }
}
