/*
 * Takes the results of app-store loads and writes them into an AppStoreActivity. A successful load
 * marks each app as installed or not, then replaces the activity's storeApps list. An error hides
 * the progress bar and shows a toast. Each pending upload opens its own download prompt. Changes
 * to the empty view and the adapter happen only while the activity's resumed flag is set.
 */
package app.core;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.zenvatro.launcher.store.AppStoreActivity;

import java.util.ArrayList;
import java.util.List;

public final class AppStoreListener implements LoadCallback, Refreshable {

        public final AppStoreActivity activity;

        public AppStoreListener(AppStoreActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPendingLoaded(ArrayList apps) {
            if (!apps.isEmpty()) {
                // Each pending item gets its own dialog, so several arrivals open several dialogs;
                // the positive button hands that item to DialogClickListener with mode 0.
                for (final DownloadRequest app : (ArrayList<DownloadRequest>) apps) {
                    int i = AppStoreActivity.RESERVED_ID;
                    new AlertDialog.Builder(activity).setTitle("收到新应用").setMessage("收到远程上传的应用：" + app.fileName + "\n是否下载安装？").setNegativeButton("稍后", null).setPositiveButton("下载", new DialogClickListener(app, 0, activity)).show();
                }
            }
        }

        @Override
        public void onError(String str) {
            AppStoreActivity appStoreActivity = activity;
            appStoreActivity.progressBar.setVisibility(View.GONE);
            // The progress bar is hidden in every case, but the empty view is shown only while the
            // activity is resumed.
            if (appStoreActivity.resumed) {
                appStoreActivity.setEmptyVisible(true);
            }
            Toast.makeText(appStoreActivity, "加载失败: " + str, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoadFailed() {
        }

        @Override
        public void refresh() {
        }

        @Override
        public void onSuccess(Object result) {
            List apps = (List) result;
            AppStoreActivity appStoreActivity = activity;
            appStoreActivity.progressBar.setVisibility(View.GONE);
            ArrayList storeApps = appStoreActivity.storeApps;
            // Clearing first means a null or empty result leaves the list empty rather than
            // keeping the previous apps.
            storeApps.clear();
            if (!(apps == null || apps.isEmpty())) {
                for (StoreApp storeApp : (List<StoreApp>) apps) {
                    // The installed flag is worked out per app from its package name before the
                    // apps are copied into storeApps.
                    storeApp.setInstalled(appStoreActivity.isPackageInstalled(storeApp.getPackageName()));
                }
                storeApps.addAll(apps);
            }
            // While not resumed, storeApps is still replaced but the empty view and adapter are
            // left untouched.
            if (appStoreActivity.resumed) {
                appStoreActivity.setEmptyVisible(storeApps.isEmpty());
                appStoreActivity.storeAdapter.notifyDataSetChanged();
            }
        }
    }
