/*
 * Tests the desktop's settings menu by clicking its buttons and checking the screen each one
 * starts or the dialog it shows, with a TestServer supplying wallpapers, About data and pending
 * uploads. open() builds a resumed HomeActivity, menu() reopens the settings dialog, and click()
 * or started() press one menu button and read back the newest dialog or the next started intent.
 * Each test starts from server data with no current wallpaper and from cleared preferences, and
 * several stop the server part way through to check the offline fallbacks. fetchPending() hands
 * pending uploads straight to the desktop's loading callback.
 */
package com.zenvatro.launcher.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.TestServer;
import com.zenvatro.launcher.app.AppUninstall;
import com.zenvatro.launcher.setting.MainSettingActivity;
import com.zenvatro.launcher.store.AppStoreActivity;
import com.zenvatro.launcher.vip.VipActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import app.core.AppClient;
import app.core.BackgroundTask;
import app.core.HomeLoadCallback;
import app.core.LicenseManager;
import app.core.UserPrefs;

/** The desktop's settings menu and what it opens: wallpaper picker, About, pushed wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The desktop starts without a wallpaper, so what a test applies is what it shows.
        JSONObject d = server.data().put("currentWallpaperId", -1);
        server.save(d);
        // Cleared after the server data is saved, so no wallpaper choice left by an earlier test
        // overrides the empty start.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).getPrefs().edit().clear().commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Public so other tests can build the same desktop; setup() takes the activity through create,
     * start, resume and visible, so its buttons can be clicked at once.
     */
    public static HomeActivity open() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Clicks the desktop's settings button and returns the menu it opens. */
    public static Dialog menu(HomeActivity home) {
        home.findViewById(R.id.btn_settings).performClick();
        // Taken from the activity's field rather than from ShadowDialog, so the menu is returned
        // even when another dialog was shown after it.
        return home.settingsDialog;
    }

    /** Clicks one button of the settings menu and returns the dialog shown last. */
    static Dialog click(HomeActivity home, int button) {
        menu(home).findViewById(button).performClick();
        // The result is the newest dialog ShadowDialog knows of; a button that shows nothing would
        // hand back an older one.
        return ShadowDialog.getLatestDialog();
    }

    static String started(HomeActivity home, int button) {
        // Reopening the menu on each call matters because launching a screen closes it; each call
        // consumes exactly one started intent.
        menu(home).findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Explicit intents are identified by class name and implicit ones, such as the Wi-Fi
        // settings, by action.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensAtTopRightAndEachScreen() {
        HomeActivity home = open();
        Dialog menu = menu(home);
        assertTrue(menu.isShowing());
        WindowManager.LayoutParams lp = menu.getWindow().getAttributes();
        assertEquals(Gravity.TOP | Gravity.END, lp.gravity);
        // With END gravity, x is the offset in from the right edge, so the menu sits 30 pixels
        // from the right and 60 down from the top.
        assertEquals(30, lp.x);
        assertEquals(60, lp.y);

        ResolveInfo wifi = new ResolveInfo();
        wifi.activityInfo = new ActivityInfo();
        wifi.activityInfo.packageName = "com.android.settings";
        wifi.activityInfo.name = "com.android.settings.wifi.WifiSettings";
        // Registering a resolver makes the Wi-Fi settings action resolvable, so btn_wifi starts it
        // by action instead of the fallbacks checked in the next test.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.WIFI_SETTINGS"), wifi);
        assertEquals(AppStoreActivity.class.getName(), started(home, R.id.btn_app_store));
        assertFalse(menu.isShowing());
        assertEquals(AppUninstall.class.getName(), started(home, R.id.btn_uninstall));
        assertEquals("android.settings.WIFI_SETTINGS", started(home, R.id.btn_wifi));
        assertEquals(MainSettingActivity.class.getName(), started(home, R.id.btn_system_settings));
        assertEquals(VipActivity.class.getName(), started(home, R.id.btn_vip));
        // The picker and About dialogs are recognised by a view that only they contain.
        assertNotNull(click(home, R.id.btn_wallpaper).findViewById(R.id.rv_wallpapers));
        assertNotNull(click(home, R.id.btn_about).findViewById(R.id.tv_app_name));
    }

    @Test
    public void wifiFallsBackToVendorThenSystemSettings() {
        HomeActivity home = open();
        // No Wi-Fi screen and no vendor settings: the plain settings screen.
        assertEquals("android.settings.SETTINGS", started(home, R.id.btn_wifi));
        // A vendor settings package with a named Wi-Fi screen gets that screen.
        PackageInfo vendor = new PackageInfo();
        vendor.packageName = "com.tcl.settings";
        // Only a package with this name is installed and no activity is registered for it, yet its
        // Wi-Fi screen is started, so the desktop builds that component name from the package
        // name.
        shadowOf(home.getPackageManager()).installPackage(vendor);
        assertEquals("com.tcl.settings.wifi.WifiSettingsActivity", started(home, R.id.btn_wifi));
    }

    @Test
    public void wallpaperPickerAppliesImageAndVideo() throws Exception {
        HomeActivity home = open();
        Dialog picker = click(home, R.id.btn_wallpaper);
        // The stand-in never grants the licence feature user_upload_wallpaper.
        assertEquals(View.GONE, picker.findViewById(R.id.btn_upload_wallpaper).getVisibility());
        RecyclerView list = picker.findViewById(R.id.rv_wallpapers);
        // The image tab lists the image; its thumbnail comes from a relative URL.
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("默认壁纸", ((TextView) item.findViewById(R.id.tv_wallpaper_title)).getText().toString());
        ImageView thumb = item.findViewById(R.id.iv_wallpaper_thumb);
        TestServer.waitFor(() -> thumb.getDrawable() != null);

        item.performClick();
        assertEquals("壁纸已设置", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isShowing());
        SharedPreferences prefs = home.prefsManager.getPrefs();
        // The server's id and its relative URL are stored exactly as listed.
        assertEquals(1L, prefs.getLong("wallpaper_id", -1));
        assertEquals("/files/wallpaper.png", prefs.getString("wallpaper_url", null));
        TestServer.waitFor(() -> home.wallpaperView.getDrawable() != null);
        assertEquals(View.VISIBLE, home.wallpaperView.getVisibility());

        // The video tab: picking the video plays the downloaded file, looping and muted.
        Dialog picker2 = click(home, R.id.btn_wallpaper);
        picker2.findViewById(R.id.tab_video).performClick();
        RecyclerView list2 = picker2.findViewById(R.id.rv_wallpapers);
        // The count check is needed as well, since position 0 can still hold the image tab's item
        // until the video list arrives.
        TestServer.waitFor(() -> list2.getAdapter().getItemCount() == 1 && list2.findViewHolderForAdapterPosition(0) != null);
        list2.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The type is saved as soon as the item is clicked, before the video download finishes.
        assertEquals("video", prefs.getString("wallpaper_type", null));
        ShadowVideoView video = shadowOf(home.wallpaperVideo);
        TestServer.waitFor(() -> video.getVideoPath() != null);
        assertEquals(View.VISIBLE, home.wallpaperVideo.getVisibility());
        assertEquals(View.GONE, home.wallpaperView.getVisibility());
        assertTrue(video.getVideoPath().endsWith(".mp4"));
        // Matching the length of the server's own file shows the whole video was downloaded to a
        // local path before playback.
        assertEquals(new File(server.dataFile.getParentFile(), "files/lobby.mp4").length(), new File(video.getVideoPath()).length());
        // A fresh player at full volume is given to the desktop's prepared listener, so the checks
        // show that the listener itself turns looping on and both channels down to 0.
        MediaPlayer player = new MediaPlayer();
        player.setVolume(1f, 1f);
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(player).getRightVolume(), 0f);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void wallpaperTabsEmptyStateAndListFailure() throws Exception {
        JSONObject d = server.data();
        // Only the first entry of the server's wallpaper list, the image, is kept, so the video
        // tab has nothing to list.
        d.put("wallpapers", new JSONArray().put(d.getJSONArray("wallpapers").getJSONObject(0)));
        server.save(d);
        HomeActivity home = open();
        Dialog picker = click(home, R.id.btn_wallpaper);
        RecyclerView list = picker.findViewById(R.id.rv_wallpapers);
        View empty = picker.findViewById(R.id.tv_empty);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // No video: the video tab shows the empty text instead of the list, and back.
        picker.findViewById(R.id.tab_video).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        picker.findViewById(R.id.tab_image).performClick();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        // Server down: the list's error shows as the empty text.
        server.stop();
        // A new picker is opened after the server stops; the failed list request reports its error
        // in tv_empty while the list is hidden.
        Dialog offline = click(home, R.id.btn_wallpaper);
        TestServer.waitFor(() -> offline.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败", text(offline, R.id.tv_empty));
        assertEquals(View.GONE, offline.findViewById(R.id.rv_wallpapers).getVisibility());
    }

    @Test
    public void aboutFromServerThenDefaults() throws Exception {
        JSONObject d = server.data();
        // Overriding two fields lets the dialog's server values be told apart from the built-in
        // defaults checked once the server stops.
        d.getJSONObject("about").put("appName", "示例酒店桌面").put("website", "www.example.com");
        server.save(d);
        HomeActivity home = open();
        Dialog about = click(home, R.id.btn_about);
        // The fields fill in after a background request, so the test waits for a non-empty name.
        TestServer.waitFor(() -> text(about, R.id.tv_app_name).length() > 0);
        assertEquals("示例酒店桌面", text(about, R.id.tv_app_name));
        assertEquals("v1.0.0", text(about, R.id.tv_version));
        assertEquals("前台 8000", text(about, R.id.tv_contact));
        assertEquals("www.example.com", text(about, R.id.tv_website));
        about.findViewById(R.id.btn_ok).performClick();
        assertFalse(about.isShowing());

        server.stop();
        // With the server gone the About request fails, and the dialog falls back to fixed texts
        // with an empty contact line.
        Dialog offline = click(home, R.id.btn_about);
        TestServer.waitFor(() -> text(offline, R.id.tv_app_name).length() > 0);
        assertEquals("TV Launcher", text(offline, R.id.tv_app_name));
        assertEquals("智能电视桌面启动器", text(offline, R.id.tv_description));
        assertEquals("© 2024 All Rights Reserved", text(offline, R.id.tv_copyright));
        assertEquals("", text(offline, R.id.tv_contact));
    }

    /**
     * Points the stand-in's pending uploads at this device, fetches them as the desktop would and
     * returns the one receive dialog that is offered.
     */
    static Dialog fetchPending(TestServer server, HomeActivity home, JSONArray uploads) throws Exception {
        AppClient client = AppClient.getInstance(home);
        // Each upload is stamped with this desktop's deviceId before it is saved to the server
        // data.
        for (int i = 0; i < uploads.length(); i++) {
            uploads.getJSONObject(i).put("deviceId", home.deviceId);
        }
        server.save(server.data().put("pendingUploads", uploads));
        // The code after the licence gate (HomeActivity.loadContent).
        client.executor.execute(new BackgroundTask(22, client, new HomeLoadCallback(home, 4)));
        // Waits for the first receive dialog, then requires it to be the only one, so an upload
        // that should not be offered makes the helper fail.
        TestServer.waitFor(() -> receiveDialogs() > 0);
        assertEquals(1, receiveDialogs());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A receive dialog is recognised by its tv_file_name view; only dialogs still showing count,
     * so ones dismissed earlier in a test are ignored.
     */
    static int receiveDialogs() {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_file_name) != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void pushedWallpaperDownloadsAndApplies() throws Exception {
        HomeActivity home = open();
        // The desktop fetches pending uploads only with the licence feature, which the stand-in never grants.
        assertFalse(LicenseManager.getInstance(home).hasFeature("user_upload_wallpaper"));
        Dialog dialog = fetchPending(server, home, new JSONArray().put(new JSONObject().put("id", 1)
                .put("type", "wallpaper").put("fileName", "wallpaper.png").put("ossUrl", "/files/wallpaper.png")));
        assertEquals("wallpaper.png", text(dialog, R.id.tv_file_name));
        assertEquals("0.1 KB", text(dialog, R.id.tv_file_size));

        dialog.findViewById(R.id.btn_download).performClick();
        // Clicking download closes the dialog at once and shows a progress toast; the success
        // toast comes after the background download.
        assertFalse(dialog.isShowing());
        assertEquals("正在下载壁纸...", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> "壁纸应用成功".equals(ShadowToast.getTextOfLatestToast()));
        // The file is kept under the app's files directory in user_wallpaper, named after the
        // upload's fileName.
        File saved = new File(home.getFilesDir(), "user_wallpaper/wallpaper.png");
        assertTrue(Files.readAllBytes(saved.toPath()).length > 0);
        SharedPreferences prefs = home.prefsManager.getPrefs();
        // Unlike the picker, which stores the server's relative URL, a pushed wallpaper is
        // recorded by its local absolute path.
        assertEquals(saved.getAbsolutePath(), prefs.getString("wallpaper_url", null));
        assertEquals("image", prefs.getString("wallpaper_type", null));
        TestServer.waitFor(() -> home.wallpaperView.getDrawable() != null);
        assertEquals(View.VISIBLE, home.wallpaperView.getVisibility());
    }

    @Test
    public void pushedUploadsOfferWallpapersOnlyAndReportFailedDownload() throws Exception {
        HomeActivity home = open();
        // The pushed APK belongs to the store; the long name is shortened and the size in MB.
        Dialog dialog = fetchPending(server, home, new JSONArray()
                .put(new JSONObject().put("id", 7).put("type", "apk").put("fileName", "demo.apk").put("ossUrl", "/files/demo.apk"))
                .put(new JSONObject().put("id", 8).put("type", "wallpaper").put("fileName", "lobby-night-view-2024.png")
                        .put("fileSize", 3 * 1048576).put("ossUrl", "/files/missing.png")));
        // The 25-character name is cut to its first 8 characters, three dots and its last 8:
        // lobby-ni, then ..., then 2024.png.
        assertEquals("lobby-ni...2024.png", text(dialog, R.id.tv_file_name));
        // 3 × 1048576 bytes divided by 1048576 gives 3, shown with one decimal as 3.0 MB.
        assertEquals("3.0 MB", text(dialog, R.id.tv_file_size));
        dialog.findViewById(R.id.btn_download).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("下载失败: "));
        // missing.png does not exist on the server, so the download fails and the status code
        // appears in the toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        // A failed download leaves no wallpaper stored.
        assertNull(home.prefsManager.getPrefs().getString("wallpaper_url", null));
    }
}
