package app.core;

import android.content.SharedPreferences;
import android.view.View;

import com.zenvatro.launcher.home.HomeActivity;

/**
 * Home screen callback. The 1-arg form is the licence result and the app-row click callback; the
 * 2-arg form receives a config request: kind 1 (and the periodic kind 2) apply the AppConfig from
 * /api/redeem/status, other kinds ignore the result.
 */
public final class HomeCallback implements ResultCallback, PacketCallback, LoadCallback {
    public final HomeActivity activity;
    public final int kind;

    public HomeCallback(HomeActivity activity) {
        this(activity, 0);
    }

    public HomeCallback(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResult(boolean success, String message) {
        // Only a failed licence check acts.
        if (!success) {
            activity.showUnauthorizedDialog(message);
        }
    }

    @Override
    public final void onEvent(DesktopApp app, int position) {
        activity.onAppClicked(app, position);
    }

    @Override
    public final void onSuccess(Object data) {
        HomeActivity activity = this.activity;
        switch (kind) {
            case 1:
            case 2: {
                AppConfig config = (AppConfig) data;
                SharedPreferences prefs = activity.prefsManager.getPrefs();
                if (prefs != null) {
                    prefs.edit()
                            .putString(UserPrefs.KEY_HOTEL_NAME, config.hotelName)
                            .putString(UserPrefs.KEY_HOTEL_NAME_EN, config.hotelNameEn)
                            .putInt(UserPrefs.KEY_SLOT_COUNT, config.slotCount)
                            .apply();
                }
                // The hotel name is shown at once, as initViews shows the saved one.
                String hotelName = activity.englishMode && config.hotelNameEn != null && !config.hotelNameEn.isEmpty() ? config.hotelNameEn : config.hotelName;
                if (activity.hotelNameView != null && hotelName != null && !hotelName.isEmpty()) {
                    activity.hotelNameView.setText(hotelName);
                    activity.hotelNameView.setVisibility(View.VISIBLE);
                }
                activity.handleAdConfig(config);
                activity.handleMarquee(config);
                String urls = config.screensaverImageUrls;
                activity.screensaverEnabled = config.screensaverEnabled;
                activity.screensaverImageUrls = urls == null || urls.trim().isEmpty() ? new String[0] : urls.trim().split("[,;\\s]+");
                activity.screensaverIdleMinutes = config.screensaverTimeout;
                activity.screensaverIntervalSeconds = config.screensaverInterval;
                // Re-armed on kind 1 only: the 30 s periodic kind 2 would otherwise keep resetting
                // the idle timer.
                if (kind == 1) activity.scheduleScreensaver();
                // Exclusive wallpaper: saved and shown when it differs from the current one.
                String wpUrl = config.exclusiveWallpaperUrl;
                if (wpUrl != null && !wpUrl.isEmpty() && prefs != null && !wpUrl.equals(prefs.getString("wallpaper_url", null))) {
                    String type = config.exclusiveWallpaperType != null ? config.exclusiveWallpaperType : "image";
                    activity.prefsManager.saveWallpaper(-1L, wpUrl, type, true);
                    if ("video".equals(type)) {
                        activity.loadVideoWallpaper(wpUrl);
                    } else {
                        activity.loadImageWallpaper(wpUrl);
                    }
                }
                // Default launch: handed to the grid-ready trigger (DeferredAction 8) on kind 1.
                if (kind == 1 && config.defaultLaunchEnabled) {
                    HomeEntry entry = new HomeEntry();
                    entry.enabled = true;
                    entry.packageName = config.defaultLaunchPackage;
                    entry.autoInstall = config.defaultLaunchAutoInstall;
                    activity.selectedEntry = entry;
                    activity.uiHandler.post(new DeferredAction(8, new HomeLoadCallback(activity, 3)));
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onError(String errorMsg) {
    }
}
