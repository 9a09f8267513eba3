package app.core;

import android.app.AlertDialog;

import com.zenvatro.launcher.store.AppStoreActivity;

/**
 * The store screen's host: the store and local adapters reach the activity through it, and it
 * takes the licence result of onCreate. Licensed → views, store list and pending uploads; else the
 * store stays closed.
 */
public final class ActivityCallback implements ResultCallback {
    public final AppStoreActivity activity;

    public ActivityCallback(AppStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String message) {
        if (!success) {
            new AlertDialog.Builder(activity).setTitle("⚠️ 系统未授权").setMessage("系统未授权，无法使用此功能。")
                    .setCancelable(false).setPositiveButton("返回", new ActivityDialogListener(activity, 0)).show();
            return;
        }
        activity.initViews();
        ApiService.fetchStoreListAsync(new AppStoreListener(activity));
        // 远程上传的 APK（与桌面的壁纸上传相同，按 License 功能开关）
        if (LicenseManager.getInstance(activity).hasFeature("user_upload_apk")) {
            AppClient client = AppClient.getInstance(activity);
            client.executor.execute(new BackgroundTask(22, client, new AppStoreListener(activity)));
        }
    }
}
