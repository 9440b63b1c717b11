// Stand-in for a bundled library's batching channel (variant 6 of HomieBridge, not served here).
package unnamed;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Takes the items that a closed channel can no longer deliver. */
public interface BatchDropHandler extends Function1<List<BatchItem>, Unit> {
}
