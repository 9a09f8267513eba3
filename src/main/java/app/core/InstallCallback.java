package app.core;

import android.app.Activity;
import android.widget.Toast;

import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.store.AppStoreActivity;

import java.io.File;

/**
 * Install result of a downloaded APK. kind 0: store (AppStoreActivity, StoreApp or null);
 * kind 1: desktop (HomeActivity, DesktopApp). When the silent install fails the system installer
 * is opened; its result comes back to the activity as request 1001 (store) or 1002 (desktop).
 */
public final class InstallCallback implements InstallListener {
    public final Activity activity;
    public final Object app;
    public final File apkFile;
    public final int position;
    public final int kind;

    public InstallCallback(Activity activity, Object app, File apkFile, int position, int kind) {
        this.activity = activity;
        this.app = app;
        this.apkFile = apkFile;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onInstallSuccess() {
        switch (kind) {
            case 0: {
                AppStoreActivity store = (AppStoreActivity) activity;
                store.mainHandler.post(new AppInstallTask(store, app != null ? 0 : 1));
                return;
            }
            default:
                ((HomeActivity) activity).onInstallFinished(3);
                return;
        }
    }

    @Override
    public final void onReadyToInstall() {
        try {
            activity.startActivityForResult(ApkInstaller.createInstallIntent(activity, apkFile), kind == 0 ? 1001 : 1002);
        } catch (Exception e) {
            Toast.makeText(activity, "安装失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onApkMissing() {
        Toast.makeText(activity, "安装失败: APK 文件不存在", Toast.LENGTH_SHORT).show();
    }
}
