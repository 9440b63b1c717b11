package unnamed;

/** A zero-argument function run for its effect. */
public interface Action extends Task {
}
