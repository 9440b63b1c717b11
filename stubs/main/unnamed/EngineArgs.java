// Stand-in for the Flutter embedding (not served here): how an engine of a group is made.
package unnamed;

import android.content.Context;

import java.util.List;

public final class EngineArgs {
    public final Context context;
    public DartEntrypoint entrypoint;
    public String initialRoute;
    public List<String> dartArgs;
    public boolean automaticallyRegisterPlugins = true;
    public boolean waitForRestorationData;

    public EngineArgs(Context context) {
        this.context = context;
    }
}
