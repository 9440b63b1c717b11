package unnamed;

/**
 * Scale bounds plus animators for shrinking and growing a ScaleSpec.
 */
public interface ScaleProvider {
   float getMinScale();

   float getMaxScale();

   ScaleAnimator createShrinkAnimator(ScaleSpec scale);

   ScaleAnimator createGrowAnimator(ScaleSpec scale);
}
