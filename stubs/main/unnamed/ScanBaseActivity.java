// Stand-in for androidx.activity's activity-result API (not served here).
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * An activity with the activity-result API: each registered launcher gets its own request code,
 * and the result of that request goes to its handler.
 */
public class ScanBaseActivity extends Activity {
    private final ArrayList<ResultLauncher> launchers = new ArrayList<>();

    public final ResultLauncher registerResult(ResultContract contract, ResultHandler handler) {
        // Codes are 0x7100 plus the index; androidx.activity picks random codes.
        ResultLauncher launcher = new ResultLauncher(this, 0x7100 + launchers.size(), contract, handler);
        launchers.add(launcher);
        return launcher;
    }

    private ResultLauncher launcher(int requestCode) {
        int index = requestCode - 0x7100;
        return index >= 0 && index < launchers.size() ? launchers.get(index) : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ResultLauncher launcher = launcher(requestCode);
        if (launcher != null) {
            launcher.handler.onResult(launcher.contract.parseResult(resultCode, data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ResultLauncher launcher = launcher(requestCode);
        if (launcher != null) {
            launcher.handler.onResult(grantResults.length > 0 && grantResults[0] == 0);
        }
    }
}
