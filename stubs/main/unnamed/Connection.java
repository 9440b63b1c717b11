// Stand-in for the bundled library that the fragment AbstractConnection comes from; nothing in the first commit names that library.
package unnamed;

public interface Connection {
}
