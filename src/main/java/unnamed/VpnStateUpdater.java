/*
 * Two-argument function whose behaviour is chosen by kind. Kind 0 treats the target as the VPN
 * service. Given a Network or null plus a running flag, it records when connectivity was lost in
 * the service's offline tracker and queues a NetworkUpdate. Any other kind treats the target as a
 * char array and finds the first of those characters in a sequence from a start index. It returns
 * the position paired with length 1, or null.
 */
package unnamed;

import android.net.Network;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import ru.taltaza.tunnel.HomieVpnService;

public final class VpnStateUpdater implements Function2<Object, Object, Object> {
   public final int kind;
   public final Object target;

   public VpnStateUpdater(int kind, Object target) {
      super();
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      int kind = this.kind;
      boolean hasNetwork = true;
      Object target = this.target;
      switch (kind) {
         case 0: {
            HomieVpnService service = (HomieVpnService) target;
            Network network = (Network) first;
            boolean vpnRunning = (Boolean) second;
            OfflineTracker tracker = service.offlineTracker;
            if (network == null) {
               hasNetwork = false;
            }
            // Read before locking. It is used only when going offline with no earlier timestamp
            // recorded.
            long offlineSince = System.currentTimeMillis();
            // keeps the first moment the network went away, cleared once a network is back
            synchronized (tracker) {
               if (hasNetwork) {
                  offlineSince = 0L;
               } else {
                  long previous = tracker.since;
                  // Example: offline since 1000, then another null network at 5000, keeps 1000. A
                  // non-null network resets since to 0.
                  if (previous != 0L) {
                     offlineSince = previous;
                  }
               }
               tracker.since = offlineSince;
            }
            // Queued only after the tracker has been written under its lock.
            service.runAsync(new NetworkUpdate(service, network, vpnRunning));
            return Unit.INSTANCE;
         }
         default: {
            char[] chars = (char[]) target;
            CharSequence sequence = (CharSequence) first;
            int startIndex = (Integer) second;
            // The search is case-sensitive. With chars {',', ';'} in "a,b" from 0, the index is 1,
            // so the result is Pair(1, 1).
            int index = StringsKt.indexOfAny(sequence, chars, startIndex, false);
            Pair match;
            if (index < 0) {
               match = null;
            } else {
               Integer found = index;
               Integer length = 1;
               match = new Pair(found, length);
            }
            return match;
         }
      }
   }

}
