package unnamed;

/** A zero-argument function that produces a value. */
public interface Producer extends Task {
}
