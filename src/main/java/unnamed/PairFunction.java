package unnamed;

/** A two-argument function. */
public interface PairFunction {
    Object invoke(Object first, Object second);
}
