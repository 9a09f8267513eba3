/*
 * Process-wide singleton over one private SharedPreferences file that stores VIP state and
 * wallpaper choice and reads a show_local_apps flag. The file is opened lazily. initPrefs skips
 * opening while the user is still locked on API 24 and up, and getPrefs retries on each call until
 * it succeeds. Every reader and writer goes through getPrefs and copes with null, so before
 * unlock, reads return their defaults and writes are dropped.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserManager;

/**
 * 用户偏好设置单例类
 * 存储：VIP状态、壁纸等
 */
public final class UserPrefs {

    private static final String PREF_NAME = "user_pref";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_VIP_LEVEL = "vip_level";
    private static final String KEY_VIP_EXPIRE = "vip_expire";
    private static final String KEY_VIP_VALID = "vip_valid";
    private static final String KEY_WALLPAPER_ID = "wallpaper_id";
    private static final String KEY_WALLPAPER_URL = "wallpaper_url";
    private static final String KEY_WALLPAPER_TYPE = "wallpaper_type";
    private static final String KEY_WALLPAPER_EXCLUSIVE = "wallpaper_exclusive";
    public static final String KEY_HOTEL_NAME = "hotel_name";
    public static final String KEY_HOTEL_NAME_EN = "hotel_name_en";
    public static final String KEY_SLOT_COUNT = "slot_count";

    /**
     * Created once, under the class lock, in getInstance and never replaced.
     */
    private static UserPrefs instance;
    private SharedPreferences prefs;
    private Context appContext;

    /**
     * Only the first caller's context is used, and only its application context is kept; later
     * context arguments are ignored.
     */
    public static synchronized UserPrefs getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            UserPrefs userPrefs = new UserPrefs();
            userPrefs.appContext = appContext.getApplicationContext();
            userPrefs.initPrefs();
            instance = userPrefs;
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        // Retrying here lets the singleton start working after unlock without being rebuilt.
        if (prefs == null) {
            initPrefs();
        }
        return prefs;
    }

    public boolean isVipValid() {
        SharedPreferences p = getPrefs();
        return p != null && p.getBoolean(KEY_VIP_VALID, false);
    }

    /**
     * Whether the desktop lists exclusive apps (key show_local_apps, on unless set off). Opening
     * one is still gated by isVipValid.
     */
    public boolean isShowLocalApps() {
        SharedPreferences p = getPrefs();
        // Unavailable storage gives true here, while isVipValid gives false.
        return p == null || p.getBoolean("show_local_apps", true);
    }

    public void saveVip(int level, String expireTime, boolean isValid) {
        SharedPreferences p = getPrefs();
        if (p != null) {
            // All three VIP values go in one editor, so they are committed together; apply writes
            // to disk in the background.
            p.edit()
                .putInt(KEY_VIP_LEVEL, level)
                .putString(KEY_VIP_EXPIRE, expireTime)
                .putBoolean(KEY_VIP_VALID, isValid)
                .apply();
        }
    }

    public void initPrefs() {
        // Once opened, the preferences object is kept for good.
        if (prefs != null) return;
        try {
            // Credential-encrypted storage is unavailable until the user unlocks the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                UserManager um = (UserManager) appContext.getSystemService(Context.USER_SERVICE);
                // A null UserManager is treated as unlocked and the file is opened.
                if (um != null && !um.isUserUnlocked()) {
                    return;
                }
            }
            prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            // Failures are swallowed, so prefs stays null and the next getPrefs tries again.
            e.getMessage();
        }
    }

    public void saveWallpaper(long id, String url, String type, boolean isExclusive) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            // The four wallpaper values are written in one edit, so they are committed together.
            sp.edit()
                .putLong(KEY_WALLPAPER_ID, id)
                .putString(KEY_WALLPAPER_URL, url)
                .putString(KEY_WALLPAPER_TYPE, type)
                .putBoolean(KEY_WALLPAPER_EXCLUSIVE, isExclusive)
                .apply();
        }
    }
}
