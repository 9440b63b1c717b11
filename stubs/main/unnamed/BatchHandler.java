// Stand-in for a bundled library's batching channel (variant 6 of HomieBridge, not served here).
package unnamed;

import kotlin.collections.ArrayDeque;

/** Handles a batch; what it leaves in the queue is handled again with the next items. */
public interface BatchHandler {
    void handle(ArrayDeque<BatchItem> queue);
}
