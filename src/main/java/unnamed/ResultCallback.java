/*
 * ResultListener that forwards a pending call's outcome to its ResultHandler. kind decides how
 * success data is typed: 0 completes the sink with null, 1 with a String, and any other kind with
 * a Map. Failures go to the handler's fail method for every kind.
 */
package unnamed;

import java.util.Map;

public final class ResultCallback implements ResultListener {
   public final int kind;

   public final PendingCall owner;

   public ResultCallback(PendingCall owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void onSuccess(Object data) {
      int kind = this.kind;
      PendingCall owner = this.owner;
      switch (kind) {
         case 0: {
            // The Void payload is ignored. The sink receives null for this kind.
            Void empty = (Void) data;
            ((ResultSink) ((ResultHandler) owner.handler).sink).complete(null);
            return;
         }
         case 1: {
            String text = (String) data;
            ((ResultSink) ((ResultHandler) owner.handler).sink).complete(text);
            return;
         }
         default: {
            // A non-null value that is not a Map fails here with ClassCastException before
            // reaching the sink.
            Map map = (Map) data;
            ((ResultSink) ((ResultHandler) owner.handler).sink).complete(map);
            return;
         }
      }
   }

   @Override
   public final void onFailure(Exception reason) {
      switch (this.kind) {
         case 0:
            ((ResultHandler) this.owner.handler).fail(reason);
            return;
         case 1:
            ((ResultHandler) this.owner.handler).fail(reason);
            return;
      }
      ResultHandler handler = (ResultHandler) this.owner.handler;
      handler.fail(reason);
   }
}
