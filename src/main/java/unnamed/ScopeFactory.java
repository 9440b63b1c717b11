package unnamed;

/** Makes state holders. */
public final class ScopeFactory {
    private ScopeFactory() {
    }

    public static StateHolder createState(Object initial) {
        return new StateHolder(initial);
    }
}
