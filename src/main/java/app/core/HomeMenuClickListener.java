/*
 * Handles clicks on the home menu and its settings dialog, with the kind number given at
 * construction choosing the action. Kind 0 and any unknown kind open the settings dialog. The
 * other kinds dismiss that dialog and then launch an in-app screen or the device's network or
 * system settings, or build a wallpaper or about dialog over the activity. Before leaving for
 * another activity, most branches set the activity's resumeRefresh flag, and the store branch
 * clears it again if the launch throws. Device settings are found by trying a fixed list of
 * package and activity names until one of them launches.
 */
package app.core;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.app.AppUninstall;
import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.setting.MainSettingActivity;
import com.zenvatro.launcher.store.AppStoreActivity;
import com.zenvatro.launcher.vip.VipActivity;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public final class HomeMenuClickListener implements View.OnClickListener {

    /**
     * Selects the branch of onClick: values 0 to 7 have their own actions, and anything else
     * behaves like 0.
     */
    public final int kind;
    /**
     * Supplies the dialogs, flags, preferences and startActivity that every branch uses.
     */
    public final HomeActivity activity;

    public HomeMenuClickListener(HomeActivity homeActivity, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent;
        final HomeActivity homeActivity = this.activity;
        switch (this.kind) {
            case 0:
                homeActivity.showSettingsDialog();
                return;
            case 1:
                // Set before the launch, and reset to false in the catch below, so it stays true
                // only when startActivity went ahead.
                homeActivity.resumeRefresh = true;
                homeActivity.settingsDialog.dismiss();
                // startActivity throws if the store activity can't be started, and the catch shows
                // a short toast instead of letting the click crash.
                try {
                    homeActivity.startActivity(new Intent(homeActivity, (Class<?>) AppStoreActivity.class));
                    return;
                } catch (Exception e) {
                    Toast.makeText(homeActivity, "应用商店暂不可用", Toast.LENGTH_SHORT).show();
                    homeActivity.resumeRefresh = false;
                    return;
                }
            case 2:
                homeActivity.resumeRefresh = true;
                homeActivity.settingsDialog.dismiss();
                homeActivity.startActivity(new Intent(homeActivity, (Class<?>) AppUninstall.class));
                return;
            case 3:
                // Same pattern as the store branch: flag first, then dismiss, then leave for
                // another screen.
                homeActivity.resumeRefresh = true;
                homeActivity.settingsDialog.dismiss();
                // Known settings packages/activities, tried in order (Wi-Fi screens first)
                String[][] settingsApps = {new String[]{"com.huanxi.tvhome", "com.huanxi.tvhome.set.MainSettingActivity"}, new String[]{"com.changhong.easysetting", "com.changhong.easysetting.wifi.WifiSettingsActivity"}, new String[]{"com.changhong.easysetting", "com.changhong.easysetting.MainSettingsActivity"}, new String[]{"com.changhong.easysetting", null}, new String[]{"com.hikeen.settingmenu", null}, new String[]{"com.hikeen.xymenu", null}, new String[]{"com.android.tv.settings", "com.android.tv.settings.connectivity.NetworkActivity"}, new String[]{"com.android.tv.settings", "com.android.tv.settings.MainSettings"}, new String[]{"com.android.tv.settings", null}, new String[]{"com.hisense.settings", null}, new String[]{"tv.icntv.vendor", null}, new String[]{"com.tcl.settings", "com.tcl.settings.wifi.WifiSettingsActivity"}, new String[]{"com.tcl.settings", "com.tcl.settings.MainSettingsActivity"}, new String[]{"com.tcl.settings", null}, new String[]{"com.tcl.tvweishi", null}, new String[]{"com.baofengtv.settings", null}, new String[]{"com.tianci.setting", "com.tianci.setting.wifi.WifiSettingsActivity"}, new String[]{"com.tianci.setting", null}, new String[]{"com.skyworth.setting", "com.skyworth.setting.wifi.WifiSettingsActivity"}, new String[]{"com.skyworth.setting", "com.skyworth.setting.MainSettingsActivity"}, new String[]{"com.skyworth.setting", null}, new String[]{"com.skyworthdigital.settings", null}, new String[]{"com.haier.tv.menusetting.ui", null}, new String[]{"com.haier.settings", null}, new String[]{"com.tpv.xmic.oobe", null}, new String[]{"com.philips.tv.settings", null}, new String[]{"com.xiaomi.mitv.settings", "com.xiaomi.mitv.settings.network.WifiSettingsActivity"}, new String[]{"com.xiaomi.mitv.settings", "com.xiaomi.mitv.settings.MainSettingsActivity"}, new String[]{"com.xiaomi.mitv.settings", null}, new String[]{"com.duokan.videodaily.settings", null}, new String[]{"com.mi.tv.settings", null}, new String[]{"com.xgimi.settings", null}, new String[]{"com.letv.android.settings", null}, new String[]{"com.stv.settings", null}, new String[]{"com.konka.settings", null}, new String[]{"com.konka.tvsetting", null}, new String[]{"com.sony.dtv.settings", null}, new String[]{"com.sonyericsson.settings", null}, new String[]{"com.samsung.tv.settings", null}, new String[]{"com.lge.tv.settings", null}, new String[]{"com.huawei.himovie.settings", null}, new String[]{"com.huawei.tv.settings", null}, new String[]{"com.oppo.tv.settings", null}, new String[]{"com.vivo.tv.settings", null}, new String[]{"com.dangbei.tvlauncher.settings", null}, new String[]{"com.android.settings", "com.android.settings.wifi.WifiSettings"}, new String[]{"com.android.settings", "com.android.settings.Settings$WifiSettingsActivity"}, new String[]{"com.android.settings", null}};
                // Order of attempts: the generic Wi-Fi settings action, then each row of
                // settingsApps in turn, then the generic settings action, then a toast.
                PackageManager packageManager = homeActivity.getPackageManager();
                try {
                    Intent wifiIntent = new Intent("android.settings.WIFI_SETTINGS");
                    // resolveActivity returns null when no installed activity handles the action,
                    // so control drops through to the package list rather than letting
                    // startActivity throw.
                    if (wifiIntent.resolveActivity(packageManager) != null) {
                        homeActivity.startActivity(wifiIntent);
                        return;
                    }
                } catch (Exception e2) {
                    // Any failure here is ignored: the message is read but not used, and the
                    // package list is tried next.
                    e2.getMessage();
                }
                // launched becomes true only after a successful launch. The bound 48 is the row
                // count of settingsApps, so it must change with every row added or removed.
                boolean launched = false;
                int index = 0;
                while (true) {
                    if (index < 48) {
                        try {
                            String[] row = settingsApps[index];
                            String packageName = row[0];
                            String className = row[1];
                            // getPackageInfo throws NameNotFoundException for a package that isn't
                            // installed, and the empty catch turns that into a skip to the next
                            // row.
                            packageManager.getPackageInfo(packageName, 0);
                            // A row with a class name targets that activity explicitly. A null
                            // class falls back to the package's launch intent, which is null when
                            // the package has no launchable activity, and that row is then
                            // skipped.
                            if (className != null) {
                                intent = new Intent();
                                intent.setClassName(packageName, className);
                            } else {
                                intent = packageManager.getLaunchIntentForPackage(packageName);
                            }
                            if (intent != null) {
                                // If the explicit activity can't be started, startActivity throws
                                // and the generic catch moves on. Several rows for one package
                                // therefore act as fallbacks: a missing Wi-Fi activity in one row
                                // leads to that package's main settings row, then to its
                                // null-class row.
                                homeActivity.startActivity(intent);
                                launched = true;
                            }
                            // launched is set only together with a successful startActivity, so
                            // the loop ends right after the first launch.
                            if (launched) {
                                return;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                        } catch (Exception e3) {
                            e3.getMessage();
                        }
                        index++;
                    } else {
                        try {
                            // Reached only after every row was skipped or failed.
                            homeActivity.startActivity(new Intent("android.settings.SETTINGS"));
                            return;
                        } catch (Exception e4) {
                            Toast.makeText(homeActivity, "无法打开设置", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            case 4:
                homeActivity.resumeRefresh = true;
                homeActivity.settingsDialog.dismiss();
                try {
                    // Opens the app's own settings screen. The fallbacks below run only if this
                    // launch throws.
                    homeActivity.startActivity(new Intent(homeActivity, (Class<?>) MainSettingActivity.class));
                    return;
                } catch (Exception e5) {
                    e5.getMessage();
                    try {
                        Intent intent6 = new Intent("android.settings.SETTINGS");
                        // The resolve check avoids a throwing launch when nothing on the device
                        // handles the generic settings action.
                        if (intent6.resolveActivity(homeActivity.getPackageManager()) != null) {
                            homeActivity.startActivity(intent6);
                            return;
                        }
                    } catch (Exception e6) {
                        e6.getMessage();
                    }
                    // A shorter fallback list of five rows, each with a null class, so only launch
                    // intents are used; the loop bound 5 equals its row count.
                    String[][] strArr3 = {new String[]{"com.hikeen.settingmenu", null}, new String[]{"com.hikeen.xymenu", null}, new String[]{"com.changhong.easysetting", null}, new String[]{"com.android.tv.settings", null}, new String[]{"com.android.settings", null}};
                    PackageManager packageManager2 = homeActivity.getPackageManager();
                    int i7 = 0;
                    while (true) {
                        if (i7 < 5) {
                            try {
                                String[] strArr4 = strArr3[i7];
                                // A missing package, a null intent or a failed launch moves on to
                                // the next row, because the catch is empty.
                                packageManager2.getPackageInfo(strArr4[0], 0);
                                if (strArr4[1] != null) {
                                    intent = new Intent().setClassName(strArr4[0], strArr4[1]);
                                } else {
                                    intent = packageManager2.getLaunchIntentForPackage(strArr4[0]);
                                }
                                if (intent != null) {
                                    homeActivity.startActivity(intent);
                                    // break leaves only the inner loop, and the break after the
                                    // catch block then ends the switch without showing the toast.
                                    break;
                                }
                            } catch (Exception e7) {
                            }
                            i7++;
                        } else {
                            // Reached only when none of the five rows could be launched.
                            Toast.makeText(homeActivity, "无法打开设置", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                break;
            case 5:
                // No resumeRefresh here: this branch stays in the activity and opens a dialog over
                // it.
                homeActivity.settingsDialog.dismiss();
                final Dialog dialog = new Dialog(homeActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_wallpaper);
                // A transparent window background replaces the default dialog frame, so only the
                // layout's own drawing shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_wallpapers);
                final TextView emptyView = (TextView) dialog.findViewById(R.id.tv_empty);
                final TextView imageTab = (TextView) dialog.findViewById(R.id.tab_image);
                final TextView videoTab = (TextView) dialog.findViewById(R.id.tab_video);
                TextView uploadButton = (TextView) dialog.findViewById(R.id.btn_upload_wallpaper);
                // The upload button is shown only when the license grants the
                // user_upload_wallpaper feature, and GONE also frees its space in the layout.
                if (LicenseManager.getInstance(homeActivity).hasFeature("user_upload_wallpaper")) {
                    uploadButton.setVisibility(View.VISIBLE);
                    uploadButton.setOnClickListener(new DialogActionClickListener(homeActivity, dialog, 2));
                } else {
                    uploadButton.setVisibility(View.GONE);
                }
                // visibleItems is the list the adapter displays. allItems is handed to both the
                // response handler and the tab filter, which rebuilds visibleItems from it.
                final ArrayList allItems = new ArrayList();
                final ArrayList visibleItems = new ArrayList();
                // A one-element array, so that the two tab listeners and the filter, which all
                // receive the same array, share one mutable flag. It starts true, matching the
                // image tab taking focus first.
                final boolean[] imageTabSelected = {true};
                // A single focus listener instance is shared by both tabs.
                FocusChangeListener tabFocusListener = new FocusChangeListener(1);
                imageTab.setOnFocusChangeListener(tabFocusListener);
                videoTab.setOnFocusChangeListener(tabFocusListener);
                imageTab.requestFocus();
                // Wallpapers are laid out in a grid of three columns.
                recyclerView.setLayoutManager(new GridLayoutManager(homeActivity, 3));
                final String serverUrl = AppUtils.getServerUrl(homeActivity);
                final WallpaperAdapter wallpaperAdapter = new WallpaperAdapter();
                // -1 stands for no current wallpaper until it is read from preferences a few lines
                // down.
                wallpaperAdapter.currentId = -1L;
                // Each opening of this dialog creates a new cached thread pool for the adapter,
                // along with a handler bound to the main looper.
                wallpaperAdapter.executor = Executors.newCachedThreadPool();
                wallpaperAdapter.handler = new Handler(Looper.getMainLooper());
                wallpaperAdapter.context = homeActivity;
                wallpaperAdapter.items = visibleItems;
                wallpaperAdapter.baseUrl = serverUrl;
                SharedPreferences preferences = homeActivity.prefsManager.getPrefs();
                // If the preferences are null or hold no wallpaper_id, currentId stays at -1.
                wallpaperAdapter.currentId = preferences != null ? preferences.getLong("wallpaper_id", -1L) : -1L;
                wallpaperAdapter.notifyDataSetChanged();
                wallpaperAdapter.callback = new WallpaperCallback(homeActivity, wallpaperAdapter, dialog);
                recyclerView.setAdapter(wallpaperAdapter);
                // The filter gets every list and view it touches, so tab clicks and the list
                // response both refresh the grid and the empty view through this one object.
                final VideoTabFilter videoTabFilter = new VideoTabFilter(imageTabSelected, imageTab, videoTab, visibleItems, allItems, wallpaperAdapter, emptyView, recyclerView);
                // The last argument tells each TabClickListener which tab it serves, 0 for the
                // image tab and 1 for the video tab.
                imageTab.setOnClickListener(new TabClickListener(imageTabSelected, videoTabFilter, 0));
                videoTab.setOnClickListener(new TabClickListener(imageTabSelected, videoTabFilter, 1));
                // The fetch is asynchronous, so the dialog is shown at once with an empty grid.
                // The callback receives allItems, the filter, the empty view and the grid to
                // update when the response arrives.
                ApiService.fetchWallpaperListAsync(new WallpaperListCallback(allItems, videoTabFilter, emptyView, recyclerView));
                dialog.show();
                return;
            case 6:
                homeActivity.resumeRefresh = true;
                homeActivity.settingsDialog.dismiss();
                homeActivity.startActivity(new Intent(homeActivity, (Class<?>) VipActivity.class));
                return;
            case 7:
                // Like the wallpaper branch, the about dialog opens over the activity and leaves
                // resumeRefresh unchanged.
                homeActivity.settingsDialog.dismiss();
                Dialog dialog2 = new Dialog(homeActivity);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.dialog_about);
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView appNameView = (TextView) dialog2.findViewById(R.id.tv_app_name);
                TextView versionView = (TextView) dialog2.findViewById(R.id.tv_version);
                TextView descriptionView = (TextView) dialog2.findViewById(R.id.tv_description);
                TextView copyrightView = (TextView) dialog2.findViewById(R.id.tv_copyright);
                TextView contactView = (TextView) dialog2.findViewById(R.id.tv_contact);
                TextView websiteView = (TextView) dialog2.findViewById(R.id.tv_website);
                dialog2.findViewById(R.id.btn_ok).setOnClickListener(new DialogDismissClickListener(dialog2, 0));
                // The six text views are handed to the callback, which fills them when the about
                // information arrives. Until then they show whatever the layout gives them.
                ApiService.fetchAboutInfoAsync(new AboutInfoCallback(appNameView, versionView, descriptionView, copyrightView, contactView, websiteView));
                dialog2.show();
                return;
            default:
                // Unknown kinds fall back to the same action as kind 0.
                homeActivity.showSettingsDialog();
                return;
        }
    }
}
