// Stand-in for androidx.activity's activity-result API (not served here).
package unnamed;

import android.app.Activity;
import android.content.Intent;

/** What a launcher asks for: kind 1 a runtime permission (answer: granted), kind 0 an image of the given type (answer: its Uri or null). */
public final class ResultContract {
    public final int kind;

    public ResultContract(int kind) {
        this.kind = kind;
    }

    public final void launch(Activity activity, int requestCode, Object input) {
        if (kind == 1) {
            activity.requestPermissions(new String[]{(String) input}, requestCode);
        } else {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType((String) input)
                    .addCategory(Intent.CATEGORY_OPENABLE), requestCode);
        }
    }

    public final Object parseResult(int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
    }
}
