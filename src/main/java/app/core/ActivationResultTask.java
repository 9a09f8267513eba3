package app.core;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenvatro.launcher.activation.DeviceActivationActivity;
import com.zenvatro.launcher.home.HomeActivity;

/**
 * Result of POST /api/device/activate on the main thread: 200 saves the activation and opens
 * Home; anything else shows the server's message and gives the button back.
 */
public final class ActivationResultTask implements Runnable {
    public final DeviceActivationActivity activity;
    public final int code;
    public final String userCode;
    public final String message;

    public ActivationResultTask(DeviceActivationActivity activity, int code, String userCode, String message) {
        this.activity = activity;
        this.code = code;
        this.userCode = userCode;
        this.message = message;
    }

    @Override
    public void run() {
        if (code == 200) {
            activity.saveActivation(userCode);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, as ActivationRunnable
            activity.startActivity(new Intent(activity, HomeActivity.class).addFlags(268468224));
            activity.finish();
            return;
        }
        activity.progressBar.setVisibility(View.GONE);
        activity.activateButton.setEnabled(true);
        activity.statusView.setText(message);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
