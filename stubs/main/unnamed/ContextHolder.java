// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

/** A caller's coroutine scope, kept for resumption. */
public class ContextHolder {
}
