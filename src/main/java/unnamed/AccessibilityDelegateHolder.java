/*
 * Holds one shared accessibility delegate that keeps the platform's default node info and changes
 * only the class name, so accessibility services treat the host as a button.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

/** Its delegate announces a text view as a button. */
public final class AccessibilityDelegateHolder {
    public final View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // This runs after the super call, so it replaces only the role and keeps the text and
            // state already filled in.
            info.setClassName(Button.class.getName());
        }
    };
}
