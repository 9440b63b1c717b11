// Stand-in for the bundled library that the fragment ExtendedLayer comes from; nothing in the first commit names that library.
package unnamed;

public interface Layer {
}
