// Stand-in for kotlinx.coroutines internals under rewritten names (not served under these names).
package unnamed;

public class WaiterSource {
}
