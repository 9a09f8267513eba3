/*
 * Performs one of many home-screen actions on a HomeActivity, chosen by the integer taskType given
 * at construction, so one Runnable class can be posted to handlers or runOnUiThread for focus
 * handling, config polling, screensaver launch, wallpaper switching, ad scheduling, device checks
 * and long-press cancellation. Every branch reads or writes the activity's shared fields directly,
 * such as periodicActive, currentConfig and the wallpaper views. Some branches create new
 * instances of this class, so one action can chain into another: type 1 reposts itself and type 10
 * posts type 16 to the UI thread.
 */
package app.core;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.zenvatro.launcher.activation.DeviceActivationActivity;
import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.screensaver.ScreensaverActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class HomeActionRunnable implements Runnable {
    /**
     * Selects the switch branch in run(); values 0 to 17 have their own cases, and any other value
     * falls to the long-press cancellation in default.
     */
    public final int taskType;
    /**
     * Every branch reads or changes this activity's fields and methods; it is not null-checked.
     */
    public final HomeActivity activity;

    public HomeActionRunnable(HomeActivity activity, int taskType) {
        this.taskType = taskType;
        this.activity = activity;
    }

    @Override
    public final void run() {
        HomeActivity activity = this.activity;
        switch (taskType) {
            case 0: {
                // Focus the first app entry, or the empty list itself
                View target;
                // A non-empty list focuses its first child, but returns without focusing anything
                // when that child is missing or not focusable; an empty list is made focusable so
                // focus can still land on it.
                if (activity.appList.getChildCount() > 0) {
                    target = activity.appList.getChildAt(0);
                    if (target == null || !target.isFocusable()) {
                        return;
                    }
                } else {
                    activity.appList.setFocusable(true);
                    activity.appList.setFocusableInTouchMode(true);
                    target = activity.appList;
                }
                target.requestFocus();
                return;
            }
            case 1:
                // Config is requested only while polling is on and the network is up; a failed
                // request is swallowed so the rescheduling below still happens.
                if (activity.periodicActive && activity.isNetworkConnected()) {
                    try {
                        ApiClient.requestConfig(activity.deviceId, new HomeCallback(activity, 2));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // Reschedule the periodic check every 30 seconds
                if (activity.periodicActive) {
                    // Each run posts a new instance, so the loop ends at the first run that finds
                    // periodicActive false.
                    activity.periodicHandler.postDelayed(new HomeActionRunnable(activity, 1), 30000L);
                }
                return;
            case 2:
                // Unlike type 1, this sends a single config request with no periodicActive check
                // and no rescheduling.
                if (activity.isNetworkConnected()) {
                    ApiClient.requestConfig(activity.deviceId, new HomeCallback(activity, 1));
                }
                return;
            case 3:
                activity.loadWallpaper();
                return;
            case 4:
                // Launches the screensaver only when it is enabled and has at least one image URL;
                // the URLs and the interval in seconds travel as intent extras.
                if (activity.screensaverEnabled) {
                    String[] images = activity.screensaverImageUrls;
                    if (images.length > 0) {
                        try {
                            if (images.length != 0) {
                                Intent intent = new Intent(activity, ScreensaverActivity.class);
                                intent.putExtra("image_urls", activity.screensaverImageUrls);
                                intent.putExtra("interval", activity.screensaverIntervalSeconds);
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
                return;
            case 5:
                activity.initApp();
                return;
            case 6:
                try {
                    ApiClient.requestConfig(activity.deviceId, new HomeCallback(activity, 1));
                    ApiClient.requestAppList(new HomeCallback(activity, 6));
                    ApiClient.requestCategories(activity.deviceId, new HomeCallback(activity, 7));
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
            case 7:
                // Home focus is restored only when nothing in the window has focus, so an existing
                // focus is left alone.
                if (activity.getCurrentFocus() == null) {
                    activity.requestHomeFocus();
                }
                return;
            case 8:
                activity.wallpaperView.setVisibility(View.VISIBLE);
                activity.wallpaperVideo.setVisibility(View.GONE);
                return;
            case 9:
                activity.initApp();
                return;
            case 10:
                try {
                    // This branch blocks for up to 5 seconds on the latch and then may do network
                    // I/O, so it stalls whichever thread runs it; the activation screen is opened
                    // back on the UI thread through runOnUiThread.
                    AtomicBoolean checked = new AtomicBoolean(false);
                    CountDownLatch latch = new CountDownLatch(1);
                    // checked and latch go to the AppActionHelper callback; await returns at the
                    // count-down or after 5 seconds, whichever comes first.
                    ApiClient.checkDevice(new AppActionHelper(7, checked, latch));
                    latch.await(5L, TimeUnit.SECONDS);
                    // Fall back to a direct HTTP check when the callback did not confirm the device in time
                    if (!checked.get()) {
                        String url = AppUtils.getServerUrl(activity) + "/api/device/check?deviceId=" + activity.deviceId;
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        int responseCode = connection.getResponseCode();
                        // A 2xx status reads the normal body; any other status reads the error
                        // body, which is still parsed as JSON below.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(responseCode >= 200
                                && responseCode < 300 ? connection.getInputStream() : connection.getErrorStream()));
                        StringBuilder builder = new StringBuilder();
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            builder.append(line);
                        }
                        reader.close();
                        // A body without a code field counts as 500, so it also opens activation;
                        // only a code of 200 skips it. Parse or network failures land in the catch
                        // and open nothing.
                        if (new JSONObject(builder.toString()).optInt("code", 500) != 200) {
                            activity.runOnUiThread(new HomeActionRunnable(activity, 16));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
            case 11: {
                AppConfig config = activity.currentConfig;
                // The overlay is shown only when a config exists and ads are enabled, but
                // rescheduling depends only on adInterval, read from currentConfig again.
                if (config != null && config.adEnabled) {
                    activity.startAdOverlay(config);
                }
                AppConfig latestConfig = activity.currentConfig;
                if (latestConfig != null) {
                    // adInterval is in seconds: 15 gives 15 * 1000 = 15000 ms. Zero or negative
                    // stops the repeat. The long 1000L keeps large intervals from overflowing int.
                    int adInterval = latestConfig.adInterval;
                    if (adInterval > 0) {
                        activity.adTaskHandler.postDelayed(activity.adIntervalTask, adInterval * 1000L);
                    }
                }
                return;
            }
            case 12:
                // Icons are reloaded only when the adapter exists; focus is requested either way.
                if (activity.appAdapter != null) activity.appAdapter.reloadIcons();
                activity.requestHomeFocus();
                return;
            case 13:
                activity.requestHomeFocus();
                return;
            case 14:
                // Shows the still wallpaper in place of the video and, unlike type 8, also stops
                // playback if the video is running; type 17 does the same.
                activity.wallpaperView.setVisibility(View.VISIBLE);
                activity.wallpaperVideo.setVisibility(View.GONE);
                if (activity.wallpaperVideo.isPlaying()) {
                    activity.wallpaperVideo.stopPlayback();
                }
                return;
            case 15:
                activity.onInstallFinished(3);
                return;
            case 16: {
                Intent intent = new Intent(activity, DeviceActivationActivity.class);
                // NEW_TASK with CLEAR_TASK discards the existing task stack, so back navigation
                // does not return to the home screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                return;
            }
            case 17:
                activity.wallpaperView.setVisibility(View.VISIBLE);
                activity.wallpaperVideo.setVisibility(View.GONE);
                if (activity.wallpaperVideo.isPlaying()) {
                    activity.wallpaperVideo.stopPlayback();
                }
                return;
            default:
                // Any unlisted taskType ends a pending long press: the flag is cleared and its
                // queued runnable removed so it does not fire.
                if (activity.longPressActive) {
                    activity.longPressActive = false;
                    Handler longPressHandler = activity.longPressHandler;
                    if (longPressHandler != null) {
                        Runnable longPressRunnable = activity.longPressRunnable;
                        if (longPressRunnable != null) {
                            longPressHandler.removeCallbacks(longPressRunnable);
                        }
                    }
                }
                return;
        }
    }
}
