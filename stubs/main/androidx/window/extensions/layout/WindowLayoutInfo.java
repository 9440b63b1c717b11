// Stand-in for the window extensions library (androidx.window.extensions, part of the device, not
// served here): the display features of a window.
package androidx.window.extensions.layout;

import java.util.List;

public final class WindowLayoutInfo {
    private final List<Object> displayFeatures;

    public WindowLayoutInfo(List<Object> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public List<Object> getDisplayFeatures() {
        return displayFeatures;
    }
}
