/*
 * Handles the result of loading the desktop app list for HomeActivity. On success it saves every
 * app's non-empty package name to private preferences, orders the apps with exclusive ones first
 * (dropping them entirely when local apps are hidden), and lets the activity add them and top them
 * up with store apps. It then appends an all-apps store tile, trims the list to the activity's
 * slot count and installs a new adapter, and finally consumes a pending default launch once. On
 * failure it shows a connection dialog with retry, close and server-settings actions.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.home.HomeActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppListCallback implements LoadCallback {
    public final HomeActivity activity;

    public AppListCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        // The data must be a List of DesktopApp; any other element type fails with a
        // ClassCastException in the loops below.
        List apps = (List) data;
        HomeActivity activity = this.activity;
        HashSet packageNames = new HashSet();
        Iterator iterator = apps.iterator();
        while (iterator.hasNext()) {
            DesktopApp app = (DesktopApp) iterator.next();
            if (app.getPackageName() != null && !app.getPackageName().isEmpty()) {
                packageNames.add(app.getPackageName());
            }
        }
        // The stored set is replaced as a whole and written asynchronously by apply(). It is built
        // from the full list, so exclusive apps are recorded even when they are hidden below.
        SharedPreferences pushPrefs = activity.getSharedPreferences("push_apps", Context.MODE_PRIVATE);
        pushPrefs.edit().putStringSet("packages", packageNames).apply();
        boolean showLocalApps = activity.prefsManager.isShowLocalApps();
        ArrayList exclusiveApps = new ArrayList();
        ArrayList normalApps = new ArrayList();
        Iterator iterator2 = apps.iterator();
        while (iterator2.hasNext()) {
            DesktopApp app2 = (DesktopApp) iterator2.next();
            // Exclusive apps are kept only when the preference allows local apps, while normal
            // apps are always kept; the merged list puts exclusive ones before normal ones.
            if (app2.isExclusive()) {
                if (showLocalApps) {
                    exclusiveApps.add(app2);
                }
            } else {
                normalApps.add(app2);
            }
        }
        ArrayList allLocalApps = new ArrayList();
        allLocalApps.addAll(exclusiveApps);
        allLocalApps.addAll(normalApps);
        activity.addLocalApps(allLocalApps);
        activity.fillWithStoreApps(allLocalApps, activity.slotCount);
        // A synthetic tile with id -999 and package __APP_STORE__ stands for the full app list;
        // the trimming step finds it again by that package name.
        DesktopApp allAppsEntry = new DesktopApp();
        allAppsEntry.setId(-999L);
        allAppsEntry.setName("全部应用");
        allAppsEntry.setPackageName("__APP_STORE__");
        allAppsEntry.setInstalled(true);
        allLocalApps.add(allAppsEntry);
        int slotCount = activity.slotCount;
        // When the list overflows, the store tile is pulled out and one slot is reserved for it,
        // so it stays visible as the last item. Example: slotCount 8 and 10 entries leave 9 after
        // removal, the first 7 are kept, and the tile is appended to make 8.
        if (allLocalApps.size() > slotCount) {
            DesktopApp storeEntry = null;
            // Scans from the end and stops at the last matching entry, so only one tile is moved.
            int i = allLocalApps.size() - 1;
            while (true) {
                if (i < 0) {
                    break;
                }
                if ("__APP_STORE__".equals(((DesktopApp) allLocalApps.get(i)).getPackageName())) {
                    storeEntry = (DesktopApp) allLocalApps.remove(i);
                    break;
                }
                i--;
            }
            ArrayList trimmedApps = new ArrayList();
            if (storeEntry != null) {
                slotCount--;
            }
            for (int j = 0; j < Math.min(allLocalApps.size(), slotCount); j++) {
                trimmedApps.add((DesktopApp) allLocalApps.get(j));
            }
            if (storeEntry != null) {
                trimmedApps.add(storeEntry);
            }
            allLocalApps = trimmedApps;
        }
        // Column width uses the activity's slot count, not the local count that may have been
        // reduced by one.
        int columnWidth = activity.calcColumnWidth(activity.slotCount);
        activity.appAdapter = new DesktopAppAdapter(activity, allLocalApps, AppUtils.getServerUrl(activity), columnWidth);
        activity.appAdapter.callback = new HomeCallback(activity);
        activity.appList.setAdapter(activity.appAdapter);
        // Runs only once per pending default launch: the flag is cleared first, and nothing
        // happens if a launch is already in progress.
        if (!activity.defaultLaunchPending) {
            return;
        }
        activity.defaultLaunchPending = false;
        if (activity.launching) {
            return;
        }
        // A selected entry is launched directly; without one, the default launch target is
        // requested asynchronously through ApiService.
        HomeEntry selectedEntry = activity.selectedEntry;
        if (selectedEntry != null) {
            activity.launchHomeEntry(selectedEntry);
        } else {
            ApiService.fetchDefaultLaunchAsync(new HomeLoadCallback(activity, 3));
        }
    }

    @Override
    public final void onError(String message) {
        // The message argument is not displayed; the dialog always shows a fixed
        // cannot-connect-to-server text.
        HomeActivity activity = this.activity;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unauthorized);
        // A transparent window background lets the layout's own background and shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.tv_error_message)).setText("无法连接到服务器，请检查网络连接");
        Button exitBtn = (Button) dialog.findViewById(R.id.btn_exit);
        exitBtn.setText("关闭");
        // Retry and server settings share one listener class, told apart by its last argument; the
        // exit button, relabeled as close, only gets a dismiss listener.
        dialog.findViewById(R.id.btn_retry).setOnClickListener(new DialogActionClickListener(activity, dialog, 0));
        exitBtn.setOnClickListener(new DialogDismissClickListener(dialog, 2));
        dialog.findViewById(R.id.btn_server_settings).setOnClickListener(new DialogActionClickListener(activity, dialog, 1));
        dialog.show();
    }
}
