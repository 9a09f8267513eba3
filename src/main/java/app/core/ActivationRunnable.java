/*
 * Checks this device's activation with the server and moves the activation screen on the result,
 * with one Runnable class doing four jobs chosen by mode. Mode 0 makes a blocking GET to the
 * device check endpoint and hands the outcome back by posting a new instance with mode 1, 2 or 3
 * to the activity's mainHandler. Mode 1 saves activation and opens the home screen. Mode 2 clears
 * the stored activation and shows the activation views. Any other mode only shows the views again.
 */
package app.core;

import android.content.Intent;
import android.os.Handler;

import com.zenvatro.launcher.activation.DeviceActivationActivity;
import com.zenvatro.launcher.home.HomeActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class ActivationRunnable implements Runnable {
    public final int mode;
    public final DeviceActivationActivity activity;

    public ActivationRunnable(DeviceActivationActivity deviceActivationActivity, int i) {
        this.mode = i;
        this.activity = deviceActivationActivity;
    }

    @Override
    public final void run() {
        DeviceActivationActivity deviceActivationActivity = this.activity;
        switch (this.mode) {
            case 0:
                Handler handler = deviceActivationActivity.mainHandler;
                try {
                    // Both server URL fields are nulled before getServerUrl is called, so nothing
                    // left in them by an earlier call survives into this check.
                    AppUtils.serverUrl = null;
                    AppUtils.cachedServerUrl = null;
                    String serverUrl = AppUtils.getServerUrl(deviceActivationActivity);
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/api/device/check?deviceId=" + deviceActivationActivity.deviceId).openConnection();
                    connection.setRequestMethod("GET");
                    // Connect and read each time out after 10 seconds; a timeout throws, lands in
                    // the catch and posts mode 3.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int responseCode = connection.getResponseCode();
                    // Non-2xx responses are read from the error stream so that an error body is
                    // still parsed, e.g. a 404 reads getErrorStream rather than getInputStream.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader((responseCode < 200 || responseCode >= 300) ? connection.getErrorStream() : connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                    }
                    bufferedReader.close();
                    // Only a JSON code field of exactly 200 counts as activated; a missing code
                    // defaults to 500 and so posts mode 2, while a body that is not JSON throws
                    // and posts mode 3.
                    if (new JSONObject(sb.toString()).optInt("code", 500) == 200) {
                        handler.post(new ActivationRunnable(deviceActivationActivity, 1));
                        return;
                    } else {
                        handler.post(new ActivationRunnable(deviceActivationActivity, 2));
                        return;
                    }
                } catch (Exception e) {
                    handler.post(new ActivationRunnable(deviceActivationActivity, 3));
                    return;
                }
            case 1:
                int i = DeviceActivationActivity.INITIAL_STATE;
                // saveActivation is passed an empty string here, before the home screen starts.
                deviceActivationActivity.saveActivation("");
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                deviceActivationActivity.startActivity(new Intent(deviceActivationActivity, HomeActivity.class).addFlags(268468224));
                deviceActivationActivity.finish();
                return;
            case 2:
                int i2 = DeviceActivationActivity.INITIAL_STATE;
                // A server rejection also resets local state: the activated flag becomes false and
                // the stored code is removed before the views are rebuilt.
                deviceActivationActivity.getSharedPreferences("activation", 0).edit().putBoolean("activated", false).remove("code").apply();
                deviceActivationActivity.initViews();
                return;
            default:
                int i3 = DeviceActivationActivity.INITIAL_STATE;
                // Network or parse failures leave stored activation untouched and only show the
                // views again.
                deviceActivationActivity.initViews();
                return;
        }
    }
}
