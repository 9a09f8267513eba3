/*
 * Sets up a VIP code screen: it works out a device identifier, binds the code field, two buttons
 * and an info label, then posts the identifier asynchronously through ApiService with a
 * VipRedeemCallback. The click listeners and the callback all receive this activity, so they work
 * on the same fields that onCreate fills.
 */
package com.zenvatro.launcher.vip;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatro.launcher.R;

import app.core.ApiService;
import app.core.UserPrefs;
import app.core.VipClickListener;
import app.core.VipRedeemCallback;

public class VipActivity extends Activity {
    public static final int DEFAULT_STATE = 0;
    public String deviceId;

    public UserPrefs vipStore;

    public EditText codeInput;
    public Button redeemButton;
    public Button cancelButton;
    public TextView vipInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        vipStore = UserPrefs.getInstance(this);
        String theId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is null, empty or equal to one fixed value, the hash code of the
        // concatenated Build fields is used instead, turned into a string that may be negative,
        // such as "-1234".
        if (theId == null || theId.isEmpty() || "9774d56d682e549c".equals(theId)) {
            // 检测是否需要重新构造 userIdentifier
            String serial = (Build.BOARD + Build.BRAND + Build.DEVICE
                    + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT).hashCode() + "";
            theId = serial;
        }
        deviceId = theId;
        codeInput = findViewById(R.id.et_code);
        redeemButton = findViewById(R.id.btn_redeem);
        cancelButton = findViewById(R.id.btn_cancel);
        vipInfo = findViewById(R.id.tv_vip_info);

        // Both buttons share one listener class; the second argument tells them apart, 0 for
        // cancel and 1 for redeem.
        cancelButton.setOnClickListener(new VipClickListener(this, 0));
        redeemButton.setOnClickListener(new VipClickListener(this, 1));

        // This runs last, so deviceId and every view field are already assigned before the
        // asynchronous callback can read them.
        ApiService.postMessageAsync(deviceId, new VipRedeemCallback(this, 1));
    }
}
