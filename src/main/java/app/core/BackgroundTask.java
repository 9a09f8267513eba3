/*
 * Runs one of many small jobs chosen by an integer id, so a single Runnable class can be posted to
 * handlers or thread pools for unrelated work. Each id fixes what types target and payload must
 * hold, and a mismatch fails with a ClassCastException when run executes. Several jobs do blocking
 * network or install work and then post a follow-up BackgroundTask, or another Runnable, to a
 * Handler so that result handling runs there. Examples are the license status check, device
 * activation, the pending-upload fetch and APK installation. Ids 26–28 are the follow-ups of the
 * pending-upload fetch (22), and 9 is the failure follow-up of activation (8).
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.ui.spherical.SphericalSurfaceView;
import com.zenvatro.launcher.activation.DeviceActivationActivity;
import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.receiver.BootReceiver;
import com.zenvatro.launcher.screensaver.ScreensaverActivity;
import com.zenvatro.launcher.store.AppStoreActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run; any value without its own case falls through to the
     * download-finished callback.
     */
    public final int taskId;
    /**
     * Object the job acts on or reports to; its expected type depends on taskId.
     */
    public final Object target;
    /**
     * Data for the job, such as a result, exception, file or callback; its expected type also
     * depends on taskId.
     */
    public final Object payload;

    public BackgroundTask(int taskId, Object target, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Cases 0 to 3 forward a ready result to a LoadCallback, differing only in the cast
        // payload type.
        switch (taskId) {
            case 0:
                ((LoadCallback) target).onSuccess((WallpaperInfo) payload);
                break;
            case 1:
                ((LoadCallback) target).onSuccess((ActivationStatus) payload);
                break;
            case 2:
                ((LoadCallback) target).onSuccess((HomeEntry) payload);
                break;
            case 3:
                ((LoadCallback) target).onSuccess((FeatureFlags) payload);
                break;
            // License status check: blocking HTTP GET, so it must run off the main thread. The
            // result is reported through notifyResult.
            case 4: {
                ResultCallback resultCallback = (ResultCallback) payload;
                LicenseManager licenseManager = (LicenseManager) target;

                AtomicBoolean checking = licenseManager.checking;
                AtomicBoolean licensed = licenseManager.licensed;

                java.net.HttpURLConnection connection = null;
                try {
                    // The server base URL comes from AppUtils, and the fixed status path is
                    // appended to it.
                    String serverUrl = AppUtils.getServerUrl(licenseManager.context);
                    URL url = new URL(serverUrl + "/api/system/status");
                    connection = (java.net.HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);

                    int responseCode = connection.getResponseCode();
                    StringBuilder response = new StringBuilder();
                    // A non-200 HTTP status ends the check early without touching the stored
                    // license fields; the finally block still runs.
                    if (responseCode != 200) {
                        licenseManager.notifyResult(resultCallback, false, "服务器连接失败");
                        connection.disconnect();
                        return;
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    JSONObject json = new JSONObject(response.toString());
                    // The JSON body carries its own code field, checked separately from the HTTP
                    // status. Both must equal 200 before any state is updated.
                    if (json.getInt("code") != 200) {
                        licenseManager.notifyResult(resultCallback, false, "验证失败");
                        connection.disconnect();
                        return;
                    }

                    JSONObject data = json.getJSONObject("data");
                    // The licensed flag is set before the other fields. A later exception in this
                    // block therefore still reports this new value through the catch branch.
                    licensed.set(data.getBoolean("authorized"));

                    licenseManager.customer = data.optString("customerName", "");
                    data.optString("signature", "");
                    licenseManager.checkTime = System.currentTimeMillis();

                    licenseManager.planType = data.optInt("planType", 0);

                    // The manager's own feature set is cleared and refilled in place. A response
                    // without a features array leaves it empty, and blank or null entries are
                    // skipped.
                    java.util.HashSet<String> tempFeatures = licenseManager.features;
                    tempFeatures.clear();
                    if (data.has("features")) {
                        JSONArray featuresArray = data.optJSONArray("features");
                        if (featuresArray != null) {
                            for (int i = 0; i < featuresArray.length(); i++) {
                                String feature = featuresArray.optString(i);
                                if (feature != null && !feature.isEmpty()) {
                                    tempFeatures.add(feature);
                                }
                            }
                        }
                    }

                    tempFeatures.toString();
                    // Persisting happens only after every field has been updated, so the saved
                    // state matches this response.
                    licenseManager.save();

                    String message = licensed.get() ? "状态有效" : "状态无效";
                    licenseManager.notifyResult(resultCallback, licensed.get(), message);
                    connection.disconnect();
                } catch (Exception e) {
                    // Any exception reports whatever licensed currently holds: either the value
                    // from an earlier check or the one just set above.
                    licenseManager.notifyResult(resultCallback, licensed.get(), "网络连接失败，请检查网络设置");
                } finally {
                    // Clearing the checking flag on every exit path, including the early returns,
                    // allows a later check to start.
                    checking.set(false);
                }
                break;
            }
            // Shows the upload button only when the license includes the user_upload_apk feature.
            // Because it changes view visibility, this case needs to run on the UI thread.
            case 5: {
                boolean hasUpload = ((LicenseManager) payload).hasFeature("user_upload_apk");
                AppStoreActivity appStoreActivity = (AppStoreActivity) target;
                if (hasUpload) {
                    appStoreActivity.uploadButton.setVisibility(View.VISIBLE);
                } else {
                    appStoreActivity.uploadButton.setVisibility(View.GONE);
                }
                break;
            }
            case 6:
                ((AudioRendererEventListener.EventDispatcher) target).inputFormatChanged((Format) payload);
                break;
            // Starts the home screen from a non-activity context, which needs
            // FLAG_ACTIVITY_NEW_TASK.
            case 7: {
                Context context = (Context) payload;

                try {
                    Intent homeIntent = new Intent(context, HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(homeIntent);
                } catch (Exception e) {
                    e.getMessage();
                    // On failure the receiver's launchingHome flag is reset, so a later launch
                    // attempt is not blocked.
                    BootReceiver.launchingHome = false;
                }
                break;
            }
            // Device activation: blocking POST of the entered code plus device details. Outcomes
            // are posted to the activity's main handler for UI handling.
            case 8: {
                String code = (String) payload;
                DeviceActivationActivity deviceActivationActivity = (DeviceActivationActivity) target;
                Handler handler = deviceActivationActivity.mainHandler;
                try {
                    // Both cached server URLs are cleared first, so getServerUrl resolves the
                    // address again instead of reusing a stale one.
                    AppUtils.serverUrl = null;
                    AppUtils.cachedServerUrl = null;
                    String apiUrl = AppUtils.getServerUrl(deviceActivationActivity) + "/api/device/activate";
                    URL url = new URL(apiUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);

                    JSONObject postData = new JSONObject();
                    postData.put("code", code);
                    postData.put("deviceId", deviceActivationActivity.deviceId);
                    postData.put("deviceName", Build.MODEL);
                    postData.put("deviceModel", Build.DEVICE);
                    postData.put("androidVersion", Build.VERSION.RELEASE);

                    OutputStream os = connection.getOutputStream();
                    os.write(postData.toString().getBytes("UTF-8"));
                    os.close();

                    int responseCode = connection.getResponseCode();
                    BufferedReader reader;
                    // For non-2xx statuses the error stream is read instead, so the server's JSON
                    // error message still reaches the user.
                    if (responseCode >= 200 && responseCode < 300) {
                        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                    }

                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    JSONObject jsonResponse = new JSONObject(response.toString());
                    // Missing fields fall back to code 500 and a generic failure message. A body
                    // without code is therefore treated as a failure.
                    int resultCode = jsonResponse.optInt("code", 500);
                    String msg = jsonResponse.optString("message", "激活失败");
                    handler.post(new ActivationResultTask(deviceActivationActivity, resultCode, code, msg));
                } catch (Exception e) {
                    // Any network or parse exception is handed to case 9 on the main handler.
                    handler.post(new BackgroundTask(9, deviceActivationActivity, e));
                }
                break;
            }
            // Activation failure follow-up: hides the progress bar and re-enables the button so
            // the user can retry, then shows the exception message.
            case 9: {
                DeviceActivationActivity deviceActivationActivity2 = (DeviceActivationActivity) target;
                deviceActivationActivity2.progressBar.setVisibility(View.GONE);
                deviceActivationActivity2.activateButton.setEnabled(true);
                deviceActivationActivity2.statusView.setText("网络连接失败");
                Toast.makeText(deviceActivationActivity2, "网络连接失败: " + ((Exception) payload).getMessage(), Toast.LENGTH_SHORT).show();
                break;
            }
            case 10:
                ((FragmentStrictMode.Policy) target).getListener$fragment_release().onViolation((Violation) payload);
                break;
            case 11:
                // Rethrows the violation on whichever thread runs this task, which turns the
                // strict-mode violation into a crash there.
                throw (Violation) payload;
            // Swaps the static wallpaper view for the video view and starts loading the file. The
            // prepared and error listeners are both created with mode 0.
            case 12: {
                HomeActivity homeActivity = (HomeActivity) target;
                homeActivity.wallpaperView.setVisibility(View.GONE);
                homeActivity.wallpaperVideo.setVisibility(View.VISIBLE);
                homeActivity.wallpaperVideo.setVideoPath(((File) payload).getAbsolutePath());
                homeActivity.wallpaperVideo.setOnPreparedListener(new VideoPreparedListener(homeActivity, 0));
                homeActivity.wallpaperVideo.setOnErrorListener(new MediaErrorListener(homeActivity, 0));
                break;
            }
            // Download-failure notice; the payload string is appended to a fixed prefix.
            case 13: {
                HomeLoadCallback callback = (HomeLoadCallback) target;
                String msg = "下载失败: " + ((String) payload);
                Toast.makeText(callback.activity, msg, Toast.LENGTH_SHORT).show();
                break;
            }
            // Applies a downloaded wallpaper chosen by file extension. For example, "Intro.MP4" is
            // lowercased to "intro.mp4" and treated as video, while "bg.png" takes the image path.
            case 14: {
                HomeLoadCallback callback = (HomeLoadCallback) target;
                HomeActivity homeActivity2 = callback.activity;
                Toast.makeText(homeActivity2, "壁纸应用成功", Toast.LENGTH_SHORT).show();
                File file = (File) payload;
                String name = file.getName().toLowerCase();
                if (name.endsWith(".mp4") || name.endsWith(".webm")) {
                    String filePath = file.getAbsolutePath();
                    // Saved with id -1 and type "video". Case 12 is posted only if the file still
                    // exists.
                    homeActivity2.prefsManager.saveWallpaper(-1L, filePath, "video", false);
                    homeActivity2.videoWallpaperActive = true;
                    File videoFile = new File(filePath);
                    if (videoFile.exists()) {
                        homeActivity2.uiHandler.post(new BackgroundTask(12, homeActivity2, videoFile));
                    }
                } else {
                    String filePath = file.getAbsolutePath();
                    // Image path: records type "image" and clears the video flag. It then posts
                    // HomeActionRunnable action 17 to the UI handler and loads the image on the
                    // worker pool with WallpaperTask mode 1.
                    homeActivity2.prefsManager.saveWallpaper(-1L, filePath, "image", false);
                    homeActivity2.videoWallpaperActive = false;
                    homeActivity2.uiHandler.post(new HomeActionRunnable(homeActivity2, 17));
                    homeActivity2.workerPool.execute(new WallpaperTask(homeActivity2, filePath, 1));
                }
                break;
            }
            case 15:
                ((Consumer) target).accept((Location) payload);
                break;
            case 16:
                ((PlayerNotificationManager.BitmapCallback) target).onBitmap((Bitmap) payload);
                break;
            case 17:
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) payload);
                break;
            case 18: {
                ScreensaverActivity activity = (ScreensaverActivity) target;
                activity.imageView.setImageBitmap((Bitmap) payload);
                activity.imageView.setVisibility(View.VISIBLE);
                break;
            }
            case 19:
                ((ImageView) target).setImageDrawable((Drawable) payload);
                break;
            // Installs an APK by trying three methods in order: su, then pm, then shell. It stops
            // at the first one that returns true. A thrown exception counts the same as a false
            // result.
            case 20: {
                File apkFile = (File) target;
                boolean success = false;

                try {
                    success = ApkInstaller.installWithSu(apkFile);
                } catch (Exception e) {
                    e.getMessage();
                }

                if (!success) {
                    try {
                        success = ApkInstaller.installWithPm(apkFile);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                if (!success) {
                    try {
                        success = ApkInstaller.installWithShell(apkFile);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                // The final success value is delivered on the installer's main handler, whichever
                // method succeeded or if all failed.
                ApkInstaller.MAIN_HANDLER.post(new CallbackRunner((InstallListener) payload, success));
                break;
            }
            case 21:
                SphericalSurfaceView.onSurfaceTextureAvailable((SphericalSurfaceView) target, (SurfaceTexture) payload);
                break;
            // Fetches the uploads pending for this device with a blocking GET and posts one
            // outcome to the client's handler. Full success goes to case 26, a JSON code other
            // than 200 to case 27, an HTTP status other than 200 to a DeferredAction carrying that
            // status, and any exception to case 28.
            case 22: {
                Refreshable callback = (Refreshable) payload;
                AppClient client = (AppClient) target;
                Handler handler = client.handler;
                try {
                    String urlStr = client.baseUrl + "/api/user-upload/pending/" + client.deviceId;
                    URL url = new URL(urlStr);
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);

                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        String response = AppClient.readStream(conn.getInputStream());
                        JSONObject json = new JSONObject(response);
                        if (json.getInt("code") == 200) {
                            JSONArray dataArray = json.getJSONArray("data");
                            java.util.List<DownloadRequest> resultItems = new java.util.ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Every item field is read with a throwing getter. One malformed
                                // item therefore aborts the whole list and is reported as an
                                // exception through case 28.
                                JSONObject obj = dataArray.getJSONObject(i);
                                DownloadRequest item = new DownloadRequest();
                                item.id = obj.getLong("id");
                                item.type = obj.getString("type");
                                item.fileName = obj.getString("fileName");
                                item.fileSize = obj.getLong("fileSize");
                                item.ossUrl = obj.getString("ossUrl");
                                resultItems.add(item);
                            }
                            handler.post(new BackgroundTask(26, callback, resultItems));
                        } else {
                            handler.post(new BackgroundTask(27, callback, json));
                        }
                    } else {
                        handler.post(new DeferredAction(callback, responseCode, 17));
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    handler.post(new BackgroundTask(28, callback, e));
                }
                break;
            }
            // Cases 23–25 report an error string to an ActionClickListener: a given message, the
            // JSON message (with a default), or the exception message.
            case 23:
                ((ActionClickListener) target).onError((String) payload);
                break;
            case 24: {
                JSONObject json = (JSONObject) payload;
                String errorMsg = json.optString("message", "请求失败");
                ((ActionClickListener) target).onError(errorMsg);
                break;
            }
            case 25: {
                Exception e = (Exception) payload;
                String errorMsg = e.getMessage();
                ((ActionClickListener) target).onError(errorMsg);
                break;
            }
            case 26: {
                ArrayList items = (ArrayList) payload;
                ((Refreshable) target).onPendingLoaded(items);
                break;
            }
            // Cases 27 and 28 both end in onLoadFailed; the extracted message is not passed on.
            case 27: {
                JSONObject json = (JSONObject) payload;
                String errorMsg = json.optString("message", "请求失败");
                ((Refreshable) target).onLoadFailed();
                break;
            }
            case 28: {
                Exception e = (Exception) payload;
                String errorMsg = e.getMessage();
                ((Refreshable) target).onLoadFailed();
                break;
            }
            // Ids above 28 (and any unlisted id) are treated as a finished download and passed to
            // a DownloadListener.
            default:
                ((DownloadListener) target).onDownloaded((File) payload);
                break;
        }
    }
}
