package unnamed;

/**
 * Function of three untyped arguments returning an untyped result.
 */
public interface TripleFunction extends FunctionMarker {
    Object apply(Object obj, Object obj2, Object obj3);
}
