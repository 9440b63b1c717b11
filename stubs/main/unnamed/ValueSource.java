// Stand-in for the bundled library that the fragment HomieBridge (variant 2) comes from; nothing in the first commit names that library.
package unnamed;

public interface ValueSource {
    Object produce();
}
