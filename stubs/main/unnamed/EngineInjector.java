// Stand-in for the Flutter embedding (not served here): the process's Flutter loader.
package unnamed;

public final class EngineInjector {
    private static final EngineInjector INSTANCE = new EngineInjector();
    public final Object loader = new EngineLoader();

    public static EngineInjector instance() {
        return INSTANCE;
    }
}
