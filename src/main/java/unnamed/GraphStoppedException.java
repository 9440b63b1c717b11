/*
 * GraphException carrying a message, with one shared STOPPED instance for the stopped case.
 */
package unnamed;

public final class GraphStoppedException extends GraphException {
   public static final GraphStoppedException STOPPED = new GraphStoppedException("GRAPH_STOPPED");

   public GraphStoppedException(String msg) {
      super(msg);
   }
}
