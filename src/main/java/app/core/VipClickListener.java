/*
 * Handles the VIP screen's buttons by action code: 0 closes the screen, any other code checks the
 * typed authorization code and starts an asynchronous redeem.
 */
package app.core;

import android.view.View;
import android.widget.Toast;

import com.zenvatro.launcher.vip.VipActivity;

/**
 * VIP screen buttons: 0 cancel, any other redeems the code entered.
 */
public final class VipClickListener implements View.OnClickListener {
    public final VipActivity activity;
    public final int action;

    public VipClickListener(VipActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            default: {
                String code = activity.codeInput.getText().toString().trim();
                // The input is trimmed, so whitespace-only counts as empty: a toast asks for the
                // code and no request is sent.
                if (code.isEmpty()) {
                    Toast.makeText(activity, "请输入授权码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // VipRedeemCallback(0) brings the button back with "立即兑换".
                activity.redeemButton.setEnabled(false);
                activity.redeemButton.setText("兑换中...");
                // The button stays disabled until the callback runs, so repeated taps send no
                // second request.
                ApiService.postRedeemAsync(code, activity.deviceId, new VipRedeemCallback(activity, 0));
                break;
            }
        }
    }
}
