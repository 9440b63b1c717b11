/*
 * ResultFactory that ignores its arguments and returns null for any transform and index.
 */
package unnamed;

public final class NullResultFactory implements ResultFactory {
   @Override
   public final TransformResult create(TransformSpec transform, int index) {
      return null;
   }
}
