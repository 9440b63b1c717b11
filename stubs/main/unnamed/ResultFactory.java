// Stand-in for the bundled library that the fragment NullResultFactory comes from; nothing in the first commit names that library.
package unnamed;

public interface ResultFactory {
    TransformResult create(TransformSpec transform, int index);
}
