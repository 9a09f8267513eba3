/*
 * One Runnable type that does two jobs, chosen by mode: mode 0 polls a QR-code status endpoint on
 * a background thread, and modes 1 to 3 update the QrCodeDialog on the thread of owner.handler.
 * The polling loop ends by posting a new QrPollTask to that handler: mode 1 when binding succeeds,
 * 2 when the server reports the code expired, and 3 when the poll limit is used up. owner.polling
 * is the shared stop flag. The loop checks it on every pass and clears it when it finishes, so
 * other code can stop polling by setting it to false.
 */
package app.core;

import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;

public final class QrPollTask implements Runnable {

    public final int mode;
    public final AppClient owner;

    public QrPollTask(AppClient outer, int mode) {
        this.mode = mode;
        this.owner = outer;
    }

    // 兑换码不被保存，只切换到绑定成功模式
    public QrPollTask(AppClient outer, String redeemCode) {
        this.mode = 1;
        this.owner = outer;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // 后台线程轮询（≥5s间隔，≤60次）
                int count = 0;
                // 60 counted polls with a 5 s sleep before each one means about 300 s at least
                // before a timeout. The first request goes out 5 s after start.
                while (owner.polling && count < 60) {
                    try {
                        Thread.sleep(5000);

                        String statusUrl = owner.baseUrl + "/api/user-upload/qr/status/" + owner.sessionId;
                        URL url = new URL(statusUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);

                        int code = conn.getResponseCode();
                        // A response is inspected only when both the HTTP status and the body's
                        // "code" are 200. Any other reply, or any other status value, counts as
                        // one poll with no change.
                        if (code == 200) {
                            String resp = AppClient.readStream(conn.getInputStream());
                            org.json.JSONObject json = new org.json.JSONObject(resp);
                            if (json.getInt("code") == 200) {
                                org.json.JSONObject data = json.getJSONObject("data");
                                int status = data.getInt("status");

                                // 状态1：已绑定
                                if (status == 1) {
                                    String redeemCode = data.optString("redeemCode", "");
                                    // The flag is cleared before the result is posted, so other
                                    // readers of polling see that the loop is over.
                                    owner.polling = false;
                                    owner.handler.post(new QrPollTask(owner, redeemCode));
                                    return;
                                }
                                // 状态2或-1：过期
                                if (status == 2 || status == -1) {
                                    owner.polling = false;
                                    owner.handler.post(new QrPollTask(owner, 2));
                                    return;
                                }
                            }
                        }
                        conn.disconnect();
                        // 出现异常的轮询不计入次数
                        count++;
                    } catch (Exception e) {}
                }

                // 轮询超时，当作过期
                if (count >= 60) {
                    // The count check means a loop stopped by someone else clearing polling posts
                    // nothing. Only using up all 60 polls posts mode 3.
                    owner.polling = false;
                    owner.handler.post(new QrPollTask(owner, 3));
                }
                break;
            case 1: {
                // 绑定成功回调
                ActionClickListener callback = owner.listener;
                // With no listener registered, the result is dropped and no view changes.
                // listener.target is assumed to be a QrCodeDialog, or the cast throws.
                if (callback != null) {
                    QrCodeDialog panel = (QrCodeDialog) callback.target;
                    panel.statusText.setText("已绑定，等待上传...");
                    BindListener bindListener = panel.bindListener;
                    if (bindListener != null) {
                        bindListener.onBound();
                    }
                }
                break;
            }
            case 2: {
                // 二维码过期回调
                ActionClickListener callback = owner.listener;
                if (callback != null) {
                    QrCodeDialog panel = (QrCodeDialog) callback.target;
                    panel.qrImage.setVisibility(View.GONE);
                    panel.progressBar.setVisibility(View.GONE);
                    panel.expiredText.setVisibility(View.VISIBLE);
                    panel.statusText.setText("二维码已过期");
                }
                break;
            }
            // Mode 3 and any unknown mode show the same expired state as mode 2.
            default: {
                // 轮询超时回调
                ActionClickListener callback = owner.listener;
                if (callback != null) {
                    QrCodeDialog panel = (QrCodeDialog) callback.target;
                    panel.qrImage.setVisibility(View.GONE);
                    panel.progressBar.setVisibility(View.GONE);
                    panel.expiredText.setVisibility(View.VISIBLE);
                    panel.statusText.setText("二维码已过期");
                }
                break;
            }
        }
    }
}
