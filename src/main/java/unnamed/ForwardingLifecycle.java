/*
 * LifecycleListener adapter that passes each start and stop call straight to the wrapped
 * LifecycleTarget.
 */
package unnamed;

public final class ForwardingLifecycle implements LifecycleListener {
   public final LifecycleTarget delegate;

   public ForwardingLifecycle(LifecycleTarget delegate) {
      super();
      this.delegate = delegate;
   }

   @Override
   public final void start() {
      this.delegate.start();
   }

   @Override
   public final void stop() {
      this.delegate.stop();
   }
}
