package app.core;

import android.content.DialogInterface;

import com.zenvatro.launcher.home.HomeActivity;

/**
 * Small helper to ensure callbacks run only once when dismiss listeners fire multiple times.
 */
public final class OnDismissOnceListener implements DialogInterface.OnDismissListener {

    public final Runnable action;
    /**
     * A one-element array lets several listeners share a single flag.
     */
    public final boolean[] ranFlag;

    public OnDismissOnceListener(boolean[] ranFlag, Runnable action) {
        this.ranFlag = ranFlag;
        this.action = action;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        int homeState = HomeActivity.DEFAULT_FLAG;
        // The flag is set before action runs, so a dismiss fired during action does not run it
        // again. A null action leaves the flag unset.
        if (!ranFlag[0] && action != null) {
            ranFlag[0] = true;
            action.run();
        }
    }
}
/* Note: the shared boolean[] ranFlag ensures action fires only once even if dismiss callbacks are triggered twice. */
