// Stand-in for a bundled library that the first commit holds only in fragments.
package unnamed;

public class GraphException extends Exception {
    public GraphException(String message) {
        super(message);
    }
}
