// Stand-in for androidx.activity's activity-result API (not served here).
package unnamed;

import android.app.Activity;

/** Starts its contract's request; the answer goes to its handler. */
public final class ResultLauncher {
    public final Activity activity;
    public final int requestCode;
    public final ResultContract contract;
    public final ResultHandler handler;

    public ResultLauncher(Activity activity, int requestCode, ResultContract contract, ResultHandler handler) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.handler = handler;
    }

    public final void launch(Object input) {
        contract.launch(activity, requestCode, input);
    }
}
