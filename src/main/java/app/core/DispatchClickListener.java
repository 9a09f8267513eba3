/*
 * Handles clicks for several screens in one listener, choosing the behaviour by the action number
 * given at construction. The three Object fields are cast to different types in each case, so each
 * action number must be paired with arguments of the matching types or onClick throws
 * ClassCastException. Action 0 closes a dialog and starts a wallpaper download on the AppClient
 * executor. Action 1 opens, removes or adds a local app, action 2 passes a desktop app to a
 * callback, and any other value handles a store app: launching it or starting its download.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.store.AppStoreActivity;

import java.util.HashSet;

public final class DispatchClickListener implements View.OnClickListener{
    /**
     * What these hold depends on action; for action 2, target is a DesktopAppAdapter, payload the
     * DesktopApp and source its IconViewHolder.
     */
    public final Object target;
    public final Object payload;
    public final Object source;
    public final int action;
    public DispatchClickListener(Object target, Object payload, Object source, int ordinal) {
        this.action = ordinal;
        this.target = target;
        this.payload = payload;
        this.source = source;
    }
    @Override
    public void onClick(View unused) {
        // Any value other than 0, 1 or 2 falls into the default branch, which treats the arguments
        // as store-app values.
        switch (this.action) {
            case 0: {
                int value = HomeActivity.DEFAULT_FLAG;
                HomeActivity host = (HomeActivity) target;
                ((Dialog) payload).dismiss();
                Toast.makeText(host, "正在下载壁纸...", Toast.LENGTH_SHORT).show();
                AppClient api = AppClient.getInstance(host);
                HomeLoadCallback listener = new HomeLoadCallback(host, 5);
                api.executor.execute(new TaskRunner(api, (DownloadRequest) source, listener, 12));
                return;
            }
            case 1: {
                LocalAppAdapter thiz = (LocalAppAdapter) target;
                // With no listener set, the click is ignored before any cast of payload or source.
                if (thiz.listener == null) {
                    return;
                }
                AppBean app = (AppBean) payload;
                // True when the package is already on the desktop; a null addedPackages counts as
                // not added.
                final boolean editing = thiz.addedPackages != null && thiz.addedPackages.contains(app.packageName);
                ActivityCallback host = thiz.listener;
                AppItemHolder holder = (AppItemHolder) source;
                int position = holder.getAdapterPosition();
                AppStoreActivity activity = host.activity;
                // Open mode is checked before editing, so in that mode a click launches the app
                // even when it is already on the desktop.
                if (activity.showOpen) {
                    try {
                        // A package with no launcher activity returns null here and gets a toast;
                        // an exception from starting the activity gets a different toast.
                        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(app.packageName);
                        if (launchIntent != null) {
                            activity.startActivity(launchIntent);
                        } else {
                            Toast.makeText(activity, "无法打开应用", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {
                        Toast.makeText(activity, "打开应用失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (editing) {
                    // The app is already added, so the user is asked to confirm removal;
                    // RemoveClickListener receives the activity, app, position and dialog so it
                    // can act on them.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_remove_app);
                    // A transparent window background lets the layout's own shape show instead of
                    // the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ImageView iconView = dialog.findViewById(R.id.iv_app_icon);
                    if (app.icon != null) {
                        iconView.setImageDrawable(app.icon);
                    }
                    TextView nameView = dialog.findViewById(R.id.tv_app_name);
                    nameView.setText(app.name);
                    dialog.findViewById(R.id.btn_remove).setOnClickListener(new RemoveClickListener(activity, app, position, dialog));
                    // The remove button takes focus so that key input acts on it first.
                    dialog.findViewById(R.id.btn_remove).requestFocus();
                    dialog.show();
                } else {
                    try {
                        // The in-memory set is changed first, then saved, then the row is redrawn.
                        // If anything throws, the exception is only printed, and the in-memory add
                        // stays even if saving failed.
                        activity.addedPackages.add(app.packageName);
                        // A copy is stored so that later adds to addedPackages do not change the
                        // set handed to the editor. apply() writes in the background.
                        activity.getSharedPreferences("desktop_local_apps",  Context.MODE_PRIVATE).edit().putStringSet("packages", new HashSet<>(activity.addedPackages)).apply();
                        Toast.makeText(activity, "已添加到桌面", Toast.LENGTH_SHORT).show();
                        activity.localAdapter.notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 2: {
                PacketCallback callback = ((DesktopAppAdapter) target).callback;
                if (callback == null) {
                    return;
                }
                IconViewHolder holder = (IconViewHolder) source;
                int position = holder.getAdapterPosition();
                // The adapter position from the holder is passed along with the app; all further
                // handling is left to the callback.
                callback.onEvent((DesktopApp) payload, position);
                return;
            }
            default: {
                StoreAppAdapter adapter = (StoreAppAdapter) target;
                ActivityCallback host = adapter.detailListener;
                if (host == null) {
                    return;
                }
                DownloadViewHolder holder = (DownloadViewHolder) source;
                int position = holder.getAdapterPosition();
                int action = AppStoreActivity.RESERVED_ID;
                AppStoreActivity activity = host.activity;
                LicenseManager lm = LicenseManager.getInstance(activity);
                // The licence is checked again once more than an hour (3,600,000 ms) has passed
                // since checkTime. The test below reads licensed straight after, so it uses
                // whatever value the flag holds at that moment.
                if (System.currentTimeMillis() - lm.checkTime > 3600000L) {
                    lm.verify(null);
                }
                if (!lm.licensed.get()) {
                    // When unlicensed, a dialog is shown and the method returns before any launch
                    // or download; its button passes mode 0 to ActivityDialogListener.
                    new AlertDialog.Builder(activity)
                            .setTitle("⚠️ 系统未授权")
                            .setMessage("系统未授权，无法使用此功能。")
                            .setPositiveButton("返回", new ActivityDialogListener(activity, 0))
                            .show();
                    return;
                }
                StoreApp app = (StoreApp) payload;
                // Only apps that require VIP are blocked, and only while the user's VIP is not
                // valid; the confirm button uses mode 1.
                if (app.isVipRequired() && !activity.userPrefs.isVipValid()) {
                    String appName = app.getName();
                    new AlertDialog.Builder(activity)
                            .setTitle("🔒 VIP专属应用")
                            .setMessage("「" + appName + "」为VIP专属应用，开通VIP后即可使用")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("开通VIP", new ActivityDialogListener(activity, 1))
                            .show();
                    return;
                }
                // The order is installed, then downloading, then start a download, so a second
                // click during a download gets a toast instead of a second task.
                if (app.isInstalled()) {
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                    } else {
                        Toast.makeText(activity, "无法启动应用", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (app.isDownloading()) {
                    Toast.makeText(activity, "正在下载中...", Toast.LENGTH_SHORT).show();
                    return;
                }
                String downloadUrl = app.getDownloadUrl();
                if (downloadUrl != null && !downloadUrl.isEmpty()) {
                    // Relative paths get the server base in front: "/apk/a.apk" becomes the server
                    // URL followed by "/apk/a.apk". Anything starting with "http", including
                    // "https", is kept as it is.
                    if (!downloadUrl.startsWith("http")) {
                        downloadUrl = AppUtils.getServerUrl(activity) + downloadUrl;
                    }
                    // The state is set before the task is queued, so the row can show progress at
                    // once and repeat clicks reach the isDownloading check.
                    app.setDownloading(true);
                    app.setDownloadProgress(0);
                    StoreAppAdapter storeAdapter = activity.storeAdapter;
                    int index = -1;
                    // Matching uses == rather than equals, so only this exact object is found. If
                    // it is not in the list, no row is refreshed.
                    for (int j = 0; j < storeAdapter.apps.size(); j++) {
                        if (storeAdapter.apps.get(j) == app) {
                            index = j;
                            break;
                        }
                    }
                    if (index >= 0) {
                        // The "progress" payload lets the adapter rebind only the progress part of
                        // the row.
                        storeAdapter.notifyItemChanged(index, "progress");
                    }
                    Toast.makeText(activity, "开始下载 " + app.getName(), Toast.LENGTH_SHORT).show();
                    // The download runs on the activity's executor through a TaskRunner in mode 2,
                    // which is given the resolved URL and the app.
                    activity.executor.execute(new TaskRunner(activity, downloadUrl, app, 2));
                } else {
                    // Reached when the URL is null or empty.
                    Toast.makeText(activity, "下载地址无效", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
