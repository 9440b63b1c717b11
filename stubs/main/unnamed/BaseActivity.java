// Stand-in for the Flutter embedding (not served here): the Flutter activity. It takes an engine from the process's engine
// group, hands it to configureFlutterEngine and destroys it with the activity. There is no Dart UI:
// a caller plays the Dart side through the engine's dartExecutor.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    private static FlutterEngineGroup group;
    public Engine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (BaseActivity.class) {
            if (group == null) {
                group = new FlutterEngineGroup(getApplicationContext(), null);
            }
        }
        engine = group.createEngine(new EngineArgs(this));
        configureFlutterEngine(engine);
    }

    /** Where the app registers its host API on the engine. */
    public void configureFlutterEngine(Engine engine) {
    }

    @Override
    protected void onDestroy() {
        engine.destroy();
        super.onDestroy();
    }
}
