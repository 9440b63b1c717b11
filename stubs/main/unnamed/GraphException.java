// Stand-in for the bundled library that the fragment GraphStoppedException comes from; nothing in the first commit names that library.
package unnamed;

public class GraphException extends Exception {
    public GraphException(String message) {
        super(message);
    }
}
