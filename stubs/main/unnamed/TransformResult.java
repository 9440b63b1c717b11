// Stand-in for the bundled library that the fragment NullResultFactory comes from; nothing in the first commit names that library.
package unnamed;

public class TransformResult {
}
