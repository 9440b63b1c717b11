// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** The camera preview: the camera that is bound to the screen shows its picture here. */
public final class CameraSource extends FrameLayout {
    public CameraSource(Context context) {
        super(context);
    }
}
