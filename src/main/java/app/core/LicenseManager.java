/*
 * Caches license state in the private SharedPreferences file "app_state_cache" and checks it
 * online: the licensed flag, customer, last check time, plan number and feature names. One shared
 * instance comes from getInstance; the constructor loads the cached values and save writes them
 * back. verify starts verifyOnline unless a check is already in progress. verifyOnline hands the
 * work to a BackgroundTask on a one-thread executor when a network is connected, and otherwise
 * reports the cached flag at once. Results reach callbacks through notifyResult, which posts them
 * to the main thread.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LicenseManager {
    public static LicenseManager instance;
    public final Context context;
    public SharedPreferences prefs;
    /**
     * One worker thread, so queued verification tasks run one at a time, in order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final AtomicBoolean licensed = new AtomicBoolean(false);
    /**
     * Raised when an online check is queued; verify reads it so that it does not start a second
     * check.
     */
    public final AtomicBoolean checking = new AtomicBoolean(false);
    public String customer;
    public long checkTime = 0;
    public final HashSet features = new HashSet();
    public int planType = 0;

    public LicenseManager(Context context){
        this.context = context.getApplicationContext();
        initPrefs();
        // If preferences stay unavailable, for example while the user is locked, every field keeps
        // its default and customer stays null.
        if(prefs == null){
            initPrefs();
        }
        SharedPreferences decodedPrefs = prefs;
        if(decodedPrefs != null){
            licensed.set(decodedPrefs.getBoolean("licensed", false));
            customer = decodedPrefs.getString("customer", "");
            checkTime = decodedPrefs.getLong("check_time", 0L);
            planType = decodedPrefs.getInt("plan_type", 0);

            // The loaded features replace the contents of the final set rather than the set
            // itself.
            Set decodedSet = decodedPrefs.getStringSet("features", new HashSet());
            features.clear();
            features.addAll(decodedSet);
        }
    }

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static synchronized LicenseManager getInstance(Context context) {
        if (instance == null){
            instance = new LicenseManager(context);
        }
        return instance;
    }

    public final void notifyResult(ResultCallback callback, boolean success, String message) {
        if (callback != null) {
            // Posting to the main looper runs callbacks on the UI thread, whichever thread reports
            // the result; a null callback is dropped.
            handler.post(() -> callback.onResult(success, message));
        }
    }

    public int getPlanType() {
        return planType;
    }

    public String getPlanTypeName() {
        // Plans 0, 1 and 2 map to fixed display names, and any other number gets the fallback
        // name.
        int i = planType;
        if (i == 0) {
            return "基础版";
        }
        if (i == 1) {
            return "专业版";
        }
        if (i == 2) {
            return "企业版";
        }
        return "未知";
    }

    public boolean hasFeature(String feature) {
        boolean contains = features.contains(feature);
        Objects.toString(features);
        return contains;
    }

    public boolean isLicensed() {
        return licensed.get();
    }

    public final void initPrefs() {
        // Once opened, the preferences object is reused.
        if (prefs != null) {
            return;
        }
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            Context ctx = context;
            // preferences cannot be opened before the user unlocks the device
            if(sdkVersion >= 24){
                UserManager userManager = (UserManager) ctx.getSystemService("user");
                // Returning here leaves prefs null, so a later call tries again.
                if(userManager != null && !userManager.isUserUnlocked()){
                    return;
                }
            }
            // Mode 0 is Context.MODE_PRIVATE.
            prefs = ctx.getSharedPreferences("app_state_cache", 0);
        } catch (Exception e) {
            // Any failure is dropped and prefs stays null.
            e.getMessage();
        }
    }

    public final void save() {
        if (prefs == null) {
            initPrefs();
        }
        SharedPreferences decodedPrefs = prefs;
        if (decodedPrefs == null) {
            return;
        }

        boolean isLicensed = licensed.get();
        SharedPreferences.Editor encodedBool = decodedPrefs.edit().putBoolean("licensed", isLicensed);
        String customerName = customer;
        SharedPreferences.Editor encodedCustomer = encodedBool.putString("customer", customerName);

        // check_time receives the current time, while the in-memory checkTime field keeps its old
        // value.
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor encodedTime = encodedCustomer.putLong("check_time", currentTime);

        int licensedPlan = planType;
        SharedPreferences.Editor encodedPlan = encodedTime.putInt("plan_type", licensedPlan);

        Set decodedFeatures = features;
        // apply writes to disk in the background and does not report failure.
        encodedPlan.putStringSet("features", decodedFeatures).apply();
    }

    public final void verifyOnline(ResultCallback callback) {
        boolean isConnected;
        try {
            // Any exception while querying connectivity counts as offline.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if(connectivityManager == null){
                isConnected = false;
            }else {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if(activeNetwork == null || !activeNetwork.isConnected()){
                    isConnected = false;
                }else {

                    isConnected = true;
                }
            }
        } catch (Exception e) {

            isConnected = false;
        }

        if(isConnected){
            // checking is raised before the task is queued, so a verify call made in the meantime
            // reports the in-progress message instead of queuing again.
            checking.set(true);
            executor.execute(new BackgroundTask(4, this, callback));
        }else {
            boolean isLicensed = licensed.get();
            long lastCheck = checkTime;
            String message;
            // A nonzero checkTime means a check time was loaded from the cache, and that selects
            // the cached-offline message.
            if(lastCheck > 0){
                message = "离线模式（使用缓存）";
            }else {
                message = "离线模式";
            }
            notifyResult(callback, isLicensed, message);
        }
    }

    public final void verify(ResultCallback callback) {
        if (checking.get()) {
            if (callback != null) {
                boolean isLicensed = licensed.get();

                // Unlike notifyResult, this calls the callback at once, on the caller's thread,
                // with the cached flag.
                callback.onResult(isLicensed, "正在验证中");
            }
        } else {
            verifyOnline(callback);
        }
    }
}
