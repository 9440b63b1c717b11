/*
 * Registration handle that removes its Engine from the group's engines collection when
 * unregistered. cleanup does nothing.
 */
package unnamed;

public final class ListenerRegistration implements Registration {
   public final FlutterEngineGroup registry;
   public final Engine listener;

   public ListenerRegistration(FlutterEngineGroup registry, Engine listener) {
      this.registry = registry;
      this.listener = listener;
   }

   @Override
   public final void unregister() {
      this.registry.engines.remove(this.listener);
   }

   @Override
   public final void cleanup() {
   }
}
