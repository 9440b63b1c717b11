// Stand-in for a bundled library that the first commit holds only in fragments.
package unnamed;

public class TransformResult {
}
