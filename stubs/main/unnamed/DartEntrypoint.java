// Stand-in for the Flutter embedding (not served here): the Dart function an engine starts with.
package unnamed;

public final class DartEntrypoint {
    public final String bundlePath;
    public final String functionName;

    public DartEntrypoint(String bundlePath, String functionName) {
        this.bundlePath = bundlePath;
        this.functionName = functionName;
    }
}
