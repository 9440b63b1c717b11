// Stand-in for androidx.window (not served here).
package unnamed;

import android.graphics.Rect;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public interface WindowMetricsApi {
    Rect getBounds();

    Set getFeatures();

    Set getCapabilities();

    boolean isEnabled();

    void addListener(WindowListener listener);

    void removeListener(RemovalListener listener);

    Metrics getMetrics();

    int getState();

    int getFlags();

    boolean isReady();

    String getName();

    String getId();

    int getItem(int index);

    Object getTag();

    WindowMetricsApi getDelegate();

    void execute(Executor executor, Callback callback);

    Settings getSettings();

    List getChildren(int id);
}
