/*
 * Builds a TrackerClient around a backend. The first choice is the lazily loaded backend from
 * BackendLoader. If that yields null, a process-wide ExtensionBackend is used, created once under
 * a lock. The extension backend gets an ExtensionAdapter only when a version is reported, that
 * version is at least Version.MINIMUM, and the adapter says it is available. Otherwise the backend
 * is built with a null adapter.
 */
package unnamed;

import android.content.Context;

import java.math.BigInteger;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

public final class ClientProvider {
   public static final ClientProvider INSTANCE = new ClientProvider();
   public static final Lazy lazyState;
   public static final SharedInstances decorator;

   public static TrackerClient createClient(Context context) {
      // The lazy value is computed by BackendLoader on first access. Null means no backend came
      // from that loader.
      ClientBackend backend = (ClientBackend) lazyState.getValue();
      if (backend == null) {
         if (ExtensionBackend.instance == null) {
            ReentrantLock lock = ExtensionBackend.lock;
            lock.lock();
            try {
               // Checked again under the lock, so two threads that both pass the first check still
               // create only one ExtensionBackend.
               if (ExtensionBackend.instance == null) {
                  ExtensionAdapter adapter = null;
                  try {
                     Version version = ExtensionVersions.getVersion();
                     if (version != null) {
                        Version minimum = Version.MINIMUM;
                        BigInteger current = (BigInteger) version.numericValue.getValue();
                        // Versions are compared by their BigInteger numeric values, so a version
                        // equal to the minimum qualifies.
                        if (current.compareTo((BigInteger) minimum.numericValue.getValue()) >= 0) {
                           ExtensionAdapter candidate = new ExtensionAdapter(context);
                           if (candidate.isAvailable()) {
                              adapter = candidate;
                           }
                        }
                     }
                  } catch (Throwable e) {
                     // any failure leaves the backend without an adapter
                  }
                  // The instance is stored even when the adapter is null. Later calls reuse it and
                  // never repeat the version check.
                  ExtensionBackend.instance = new ExtensionBackend(adapter);
               }
            } finally {
               lock.unlock();
            }
         }
         backend = ExtensionBackend.instance;
      }
      int level = ApiLevels.current;
      TrackerClient client = new TrackerClient(backend);
      return client;
   }

   static {
      Reflection.getOrCreateKotlinClass(TrackerApi.class).getSimpleName();
      // Static setup fixes the lazy loader and the decorator before any createClient call can run.
      lazyState = LazyKt.lazy(BackendLoader.INSTANCE);
      decorator = SharedInstances.EMPTY_DECORATOR;
   }
}
