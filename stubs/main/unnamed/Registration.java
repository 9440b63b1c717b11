// Stand-in for the Flutter embedding (not served here): a listener of an engine's lifecycle.
package unnamed;

public interface Registration {
    /** The engine is being destroyed. */
    void unregister();

    /** The engine restarts its Dart side. */
    void cleanup();
}
