// Stand-in for kotlin's class references under the name the fragment uses.
package unnamed;

/** A class and its simple name. */
public final class ClassRefs {
    public final Class<?> type;

    private ClassRefs(Class<?> type) {
        this.type = type;
    }

    public static ClassRefs of(Class<?> type) {
        return new ClassRefs(type);
    }

    public String simpleName() {
        return type.getSimpleName();
    }
}
