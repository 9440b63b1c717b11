package unnamed;

/**
 * Marker subtype of Layer; it declares no members of its own.
 */
public interface ExtendedLayer extends Layer {
}
