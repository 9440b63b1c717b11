package unnamed;

/**
 * Checked exception that carries the StateInfo current when it was thrown.
 */
public final class StateException extends Exception {
   public final StateInfo state;
   public StateException(String msg, StateInfo state) {
      super(msg);
      this.state = state;
   }
}
