/*
 * Handles the results of two VIP requests for a VipActivity, chosen by mode: 0 for a code
 * redemption and any other value for a status refresh. A successful redemption saves the returned
 * VIP state, starts a follow-up request with a mode 1 callback so the status line is rebuilt, and
 * resets the form. A successful refresh saves the state and writes the status line. On error, a
 * redemption only re-enables the button, while a refresh rebuilds the status line from the locally
 * saved VIP values.
 */
package app.core;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.zenvatro.launcher.vip.VipActivity;

public final class VipRedeemCallback implements LoadCallback {
    public final VipActivity activity;
    public final int mode;

    public VipRedeemCallback(VipActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object arg) {
        switch (mode) {
        case 0:
            AppConfig response = (AppConfig) arg;
            VipActivity activity = this.activity;
            Toast.makeText(activity, "兑换成功！", Toast.LENGTH_SHORT).show();
            activity.vipStore.saveVip(response.vipLevel, response.vipExpireTime, response.vipValid);
            ApiService.postMessageAsync(activity.deviceId, new VipRedeemCallback(activity, 1));
            activity.redeemButton.setEnabled(true);
            activity.redeemButton.setText("立即兑换");
            activity.codeInput.setText("");
            // Sets the need_refresh flag in the launcher_refresh preferences file.
            activity.getSharedPreferences("launcher_refresh", 0).edit().putBoolean("need_refresh", true).apply();
            break;
        default:
            response = (AppConfig) arg;
            VipActivity activity0 = this.activity;
            activity0.vipStore.saveVip(response.vipLevel, response.vipExpireTime, response.vipValid);
            StringBuilder sb = new StringBuilder();
            if (response.vipValid) {
                // Level 3 shows as permanent membership; other valid levels show the first ten
                // characters of the expiry time, or nothing when it is empty.
                if (response.vipLevel == 3) {
                    sb.append("当前状态：永久会员");
                } else {
                    String expire = response.vipExpireTime;
                    if (expire != null && !expire.isEmpty()) {
                        sb.append("当前状态：会员有效期至 ").append(response.vipExpireTime.substring(0, 10));
                    }
                }
            } else {
                sb.append("当前状态：未开通会员");
            }
            // The redeem code is appended only when present.
            String redeem = response.redeemCode;
            if (redeem != null && !redeem.isEmpty()) {
                sb.append("    授权码：").append(response.redeemCode);
            }
            sb.append("    ").append(LicenseManager.getInstance(activity0).getPlanTypeName());
            activity0.vipInfo.setText(sb.toString());
            break;
        }
    }

    @Override
    public final void onError(String error) {
        switch (mode) {
        case 0:
            VipActivity activity = this.activity;
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            // The typed code is left in the input, so the redemption can be retried.
            activity.redeemButton.setEnabled(true);
            activity.redeemButton.setText("立即兑换");
            break;
        default:
            StringBuilder sb = new StringBuilder();
            VipActivity activity0 = this.activity;
            if (activity0.vipStore.isVipValid()) {
                SharedPreferences prefs = activity0.vipStore.getPrefs();
                // Missing preferences read as level 0 with no expiry, so a valid store holding
                // neither shows only the plan name.
                int level = prefs != null ? prefs.getInt("vip_level", 0) : 0;
                SharedPreferences prefs0 = activity0.vipStore.getPrefs();
                String expire = prefs0 != null ? prefs0.getString("vip_expire", null) : null;
                if (level == 3) {
                    sb.append("当前状态：永久会员");
                } else if (expire != null && !expire.isEmpty()) {
                    sb.append("当前状态：会员有效期至 ").append(expire.substring(0, 10));
                }
            } else {
                sb.append("当前状态：未开通会员");
            }
            sb.append("    ").append(LicenseManager.getInstance(activity0).getPlanTypeName());
            activity0.vipInfo.setText(sb.toString());
            break;
        }
    }
}
