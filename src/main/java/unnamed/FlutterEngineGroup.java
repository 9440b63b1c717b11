package unnamed;

import android.content.Context;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates {@link unnamed.Engine}s. The first engine is created directly; later engines are
 * spawned from it and reuse its JNI bindings.
 */
public final class FlutterEngineGroup {
  /**
   * Index 0 is the source that every later engine is spawned from.
   */
  public final ArrayList engines = new ArrayList<>();

  /** Initializes the Flutter loader if it hasn't been initialized yet. */
  public FlutterEngineGroup(Context context, String[] dartEntrypointArgs) {
    EngineInjector injector = EngineInjector.instance();
    EngineLoader loader = (EngineLoader) injector.loader;
    if (!loader.initialized) {
      loader.startInitialization(context.getApplicationContext());
      loader.ensureInitializationComplete(context.getApplicationContext(), dartEntrypointArgs);
    }
  }

  /**
   * Creates and runs an engine, defaulting to the {@code main} entrypoint. Returns {@code null}
   * if the first engine of the group is no longer attached.
   */
  public final Engine createEngine(EngineArgs args) {
    Context context = args.context;
    DartEntrypoint entrypoint = args.entrypoint;
    String initialRoute = args.initialRoute;
    List<String> dartEntrypointArgs = args.dartArgs;
    JniHolder jniHolder = new JniHolder();
    boolean automaticallyRegisterPlugins = args.automaticallyRegisterPlugins;
    boolean waitForRestorationData = args.waitForRestorationData;

    // A missing entrypoint defaults to main in the loader's bundle, which needs an initialized
    // loader.
    if (entrypoint == null) {
      EngineLoader loader =
          ((EngineLoader) EngineInjector.instance().loader);
      if (loader.initialized) {
          String bundle = (String) loader.settings.bundlePath;
          entrypoint = new DartEntrypoint(bundle, "main");
      } else {
          // Thrown rather than returning null, so callers get no engine.
          throw new AssertionError(
          "DartEntrypoints can only be created once a FlutterEngine is created.");
      }
    }

    Engine engine;
    if (engines.size() == 0) {
      // The first engine of the group is created directly.
      engine =
          new Engine(context, null, jniHolder, automaticallyRegisterPlugins, waitForRestorationData);
      if (initialRoute != null) {
          // The route is sent before the entrypoint runs so it is in place at startup.
          engine.navigation.channel.invokeMethod("setInitialRoute", initialRoute, null);
      }
      // Only the first engine runs its entrypoint here; spawned engines receive theirs through
      // spawn.
      engine.dartExecutor.executeDartEntrypoint(entrypoint, dartEntrypointArgs);
    } else {
      Engine original = (Engine) engines.get(0);

      // Spawning needs the first engine's native side attached; otherwise nothing is added to the
      // group.
      if (!original.flutterJni.isAttached()) {
          ErrorLog.error("Spawn can only be called on a fully constructed FlutterEngine");
          return null;
      }
      // The spawned engine gets the entrypoint, route and arguments directly, so no
      // setInitialRoute message is sent.
      FlutterJNI flutterJNI =
          original.flutterJni.spawn(
              entrypoint.functionName,
              entrypoint.bundlePath,
              initialRoute,
              dartEntrypointArgs,
              Engine.SPAWN_OPTIONS);
      engine =
          new Engine(
              context,
              flutterJNI, // Use the FlutterJNI spawned from the original FlutterEngine.
              jniHolder,
              automaticallyRegisterPlugins,
              waitForRestorationData);
    }
    // Added before the removal handler is registered, so the handler always finds it in the list.
    engines.add(engine);

    ListenerRegistration removalHandler = new ListenerRegistration(this, engine);
    engine.listeners.add(removalHandler);
    return engine;
  }
}
