// Stand-in for a bundled library's batching channel (variant 6 of HomieBridge, not served here).
package unnamed;

public class BatchItem {
}
