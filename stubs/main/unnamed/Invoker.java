// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

/** The body of a suspend function, called again with its continuation on each resumption. */
public interface Invoker {
    Object invoke(Object continuation);
}
