// Stand-in for androidx.window (not served here).
package unnamed;

import android.os.Build;

public final class ApiLevels {
    public static final int current = Build.VERSION.SDK_INT;

    private ApiLevels() {
    }
}
