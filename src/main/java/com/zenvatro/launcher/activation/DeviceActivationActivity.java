/*
 * Gates the launcher behind an activation code. onCreate reads the device's ANDROID_ID into
 * deviceId and queues an ActivationRunnable on a single background thread. initViews inflates the
 * layout, wires the activate button to an ActivityClickListener, shows the device ID and puts the
 * screen in its idle prompt state. saveActivation stores the activated flag, code, device ID and a
 * timestamp in the private "activation" preferences. Back presses are swallowed, so the screen
 * cannot be left with the back key.
 */
package com.zenvatro.launcher.activation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.ActivationRunnable;
import app.core.ActivityClickListener;

import com.zenvatro.launcher.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceActivationActivity extends Activity {

    public static final int INITIAL_STATE = 0;

    public EditText codeInput;
    public Button activateButton;
    public ProgressBar progressBar;
    public TextView statusView;
    public TextView deviceIdView;

    public String deviceId;

    /**
     * Has one worker thread, so submitted tasks run one at a time in the order they were queued.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; Android views may only be touched on the UI thread, so results
     * from executor work have to be posted through a handler like this.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取设备唯一标识
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // onCreate sets no content view; the layout appears only once initViews runs.
        executor.execute(new ActivationRunnable(this, 0));
    }

    public final void initViews() {
        setContentView(R.layout.activity_device_activation);

        codeInput = findViewById(R.id.et_code);
        activateButton = findViewById(R.id.btn_activate);
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.tv_status);
        deviceIdView = findViewById(R.id.tv_device_id);

        activateButton.setOnClickListener(new ActivityClickListener(this, 0));
        deviceIdView.setText("设备ID: " + deviceId);

        // Idle state: spinner hidden, prompt shown and button enabled.
        progressBar.setVisibility(View.GONE);
        statusView.setText("请输入授权码激活设备");
        activateButton.setEnabled(true);
    }

    public final void saveActivation(String code) {
        // Each call overwrites all four keys, so activateTime holds the latest activation. apply()
        // updates the in-memory values at once and writes to disk later.
        getSharedPreferences("activation", MODE_PRIVATE)
                .edit()
                .putBoolean("activated", true)
                .putString("code", code)
                .putString("deviceId", deviceId)
                .putLong("activateTime", System.currentTimeMillis())
                .apply();
    }

    /**
     * super.onBackPressed() is not called, so the default finish never happens.
     */
    @Override
    public final void onBackPressed() {
        // 激活页面禁用返回键
    }
}
