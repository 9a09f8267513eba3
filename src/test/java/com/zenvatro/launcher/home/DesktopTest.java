/*
 * Runs the launcher's HOME activity in a landscape TV-sized configuration against a StubServer
 * whose data.json a test may edit and save before start. It then checks the desktop's views,
 * dialogs, started activities and started services. setUp starts the server and resets the
 * LicenseManager singleton and the UserPrefs store so that no state carries over from one test to
 * the next. controller resolves the HOME activity through the manifest and advances the main
 * looper by one second so the delayed start-up runs. Helpers wait for the app row, read tile
 * names, lay out the row to reach a tile's view, find shown error dialogs by message, drain
 * started intents, and let the licence executor finish before its answers are delivered. Later
 * tests call openApp, launchHomeEntry, handleAdConfig and handleMarquee directly to check the
 * rules behind them.
 */
package com.zenvatro.launcher.home;

import static com.zenvatro.launcher.TestServer.installApp;
import static com.zenvatro.launcher.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.TestServer;
import com.zenvatro.launcher.activation.DeviceActivationActivity;
import com.zenvatro.launcher.store.AppStoreActivity;
import com.zenvatro.launcher.vip.VipActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.AppConfig;
import app.core.DesktopApp;
import app.core.DesktopAppAdapter;
import app.core.HomeEntry;
import app.core.LicenseManager;
import app.core.UserPrefs;

/** The desktop, started as the manifest's HOME activity, against the stand-in server (TV screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class DesktopTest {
    TestServer server;
    /**
     * Taken when the test instance is created, which happens after Robolectric has set up the
     * application for that test.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Singletons of this process would keep an earlier test's context and state.
        LicenseManager.instance = null;
        // UserPrefs' own preferences are emptied too, so a slot count or saved wallpaper written
        // by one test cannot shape the next test's row or background.
        UserPrefs.getInstance(app).getPrefs().edit().clear().commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A local app added from the store and an installed store app, as the store records them. */
    void addLocalAndStoreApps() {
        installApp("com.hotel.tv", "电视", false);
        installApp("com.example.weather", "天气", false);
        // The local-apps set names com.hotel.tv, and the store record names com.example.weather in
        // its second field with a relative icon path that the server serves under /files.
        app.getSharedPreferences("desktop_local_apps", 0).edit()
                .putStringSet("packages", new HashSet<>(Arrays.asList("com.hotel.tv"))).commit();
        app.getSharedPreferences("store_apps", 0).edit().putStringSet("installed",
                new HashSet<>(Arrays.asList("天气|com.example.weather|1.2|/files/icon.png|12"))).commit();
    }

    /** Starts the HOME activity of the manifest and runs its start-up (initApp after 1 s). */
    ActivityController<HomeActivity> controller() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Resolving through the package manager checks that the manifest declares a HOME filter;
        // with none, home is null and the next line throws.
        ResolveInfo home = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, home.activityInfo.name);
        // The cast is unchecked because Class.forName returns Class<?>.
        @SuppressWarnings("unchecked")
        ActivityController<HomeActivity> c = Robolectric.buildActivity(
                (Class<HomeActivity>) Class.forName(home.activityInfo.name), intent).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return c;
    }

    HomeActivity start() throws Exception {
        return controller().get();
    }

    static HomeActivity rowLoaded(HomeActivity a) throws Exception {
        // appAdapter stays null until the row has loaded, so callers wait for it before reading
        // tiles.
        waitFor(() -> a.appAdapter != null);
        return a;
    }

    static String names(HomeActivity a) {
        StringBuilder s = new StringBuilder();
        // Names are joined with commas in adapter order, so the assertions check both the order
        // and the contents.
        for (Object o : a.appAdapter.apps) {
            s.append(s.length() > 0 ? "," : "").append(((DesktopApp) o).getName());
        }
        return s.toString();
    }

    /**
     * The RecyclerView is measured at exactly 1920 by 400 and laid out so that view holders are
     * bound; findViewHolderForAdapterPosition returns null for an unbound position, and itemView
     * would then throw.
     */
    static View tile(HomeActivity a, int position) {
        a.appList.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        a.appList.layout(0, 0, 1920, 400);
        return a.appList.findViewHolderForAdapterPosition(position).itemView;
    }

    static DesktopApp entry(HomeActivity a, String name) {
        for (Object o : a.appAdapter.apps) {
            // Returns the first entry with that name, or null.
            if (name.equals(((DesktopApp) o).getName())) return (DesktopApp) o;
        }
        return null;
    }

    static Dialog dialogWith(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView tv = d.findViewById(R.id.tv_error_message);
            // Only dialogs that are still showing and have a tv_error_message view with exactly
            // this text count; dialogs without that view are skipped.
            if (d.isShowing() && tv != null && message.equals(tv.getText().toString())) return d;
        }
        return null;
    }

    /** Waits for the licence checks asked so far and delivers their answers. */
    static void licenceAnswered(Context c) throws Exception {
        // get blocks until the empty task has run on the licence executor; idling the main looper
        // afterwards runs whatever those checks posted back.
        LicenseManager.getInstance(c).executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
    }

    static Intent started(Activity a, String className) {
        // Started intents are consumed until one matches, so the non-matching ones before it are
        // gone for later calls.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(className)) return i;
        }
        return null;
    }

    static Intent marquee(Activity a, String action) {
        for (Intent i; (i = shadowOf(a).getNextStartedService()) != null; ) {
            // The action is built from a suffix: passing "START" matches
            // com.zenvatro.launcher.MARQUEE_START.
            if (("com.zenvatro.launcher.MARQUEE_" + action).equals(i.getAction())) return i;
        }
        return null;
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void openDesktopShowsClockHotelWifiWallpaperAndAppRow() throws Exception {
        addLocalAndStoreApps();
        HomeActivity a = rowLoaded(start());
        // Two-digit month, day, hour and minute with one weekday character, for example 03月07日 星期五
        // 14:05.
        assertTrue(a.timeView.getText().toString().matches("\\d\\d月\\d\\d日 星期. \\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, a.wifiStatusIcon.getVisibility());
        assertNotNull(a.wifiStatusIcon.getDrawable());
        // The first two tiles are not installed here, so they come from the server data; then come
        // the local app, the store app and the all-apps tile last.
        assertEquals("客房服务,影视会员,电视,天气,全部应用", names(a));
        // Position 2 showing 电视 confirms that the laid-out tiles follow the adapter's order.
        assertEquals("电视", ((TextView) tile(a, 2).findViewById(R.id.tv_name)).getText().toString());
        // The server's current wallpaper (a relative image URL) is downloaded and shown.
        waitFor(() -> a.wallpaperView.getDrawable() != null);
        assertEquals(View.VISIBLE, a.wallpaperView.getVisibility());
        assertEquals(View.GONE, a.wallpaperVideo.getVisibility());
        // The device's config (hotel name) arrives 3 s after start-up.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // contentEquals is used because getText returns a CharSequence.
        waitFor(() -> "示例酒店".contentEquals(a.hotelNameView.getText()));
        assertEquals(View.VISIBLE, a.hotelNameView.getVisibility());
    }

    @Test
    public void offlineShowsLocalRowOrToastAndRetries() throws Exception {
        offline();
        HomeActivity a = start();
        assertEquals("离线模式：请连接网络获取应用", ShadowToast.getTextOfLatestToast());
        // Offline at start-up, the row is empty and the toast is shown instead.
        assertEquals(0, a.appAdapter.getItemCount());

        addLocalAndStoreApps();
        ShadowToast.reset();
        // onResume's load retries every 2 s while offline, then falls back to the local row.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The fallback row has only the local and store apps: no server tiles and no all-apps
        // tile.
        assertEquals("电视,天气", names(a));
        // Toasts were reset before the retries, so null means the retries raised no further toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void licenceRefusedShowsUnauthorizedDialogWithWorkingButtons() throws Exception {
        HomeActivity a = start();
        licenceAnswered(a);
        Dialog d = dialogWith("状态无效");
        // The count before the retry click lets the next check prove that the retry showed a new
        // dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        d.findViewById(R.id.btn_retry).performClick();
        assertFalse(d.isShowing());
        licenceAnswered(a);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("状态无效", ((TextView) again.findViewById(R.id.tv_error_message)).getText().toString());
        // Server settings opens a separate dialog holding et_server_url; the refusal dialog's exit
        // button then closes the refusal dialog itself.
        again.findViewById(R.id.btn_server_settings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertNotNull(settings.findViewById(R.id.et_server_url));
        again.findViewById(R.id.btn_exit).performClick();
        assertFalse(again.isShowing());

        // The hourly re-check asks the server again and shows the refusal again.
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        licenceAnswered(a);
        Dialog hourly = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new one and not the settings dialog left from before.
        assertNotSame(settings, hourly);
        assertEquals("状态无效", ((TextView) hourly.findViewById(R.id.tv_error_message)).getText().toString());
    }

    @Test
    public void unactivatedDeviceOpensActivation() throws Exception {
        HomeActivity a = start();
        // The activation screen is started only after the device check answers, so the test waits
        // for a started intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceActivationActivity.class.getName(), started.getComponent().getClassName());
        // The flags are masked to these two, so other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void appTileClickIsGatedAndBehindTheGateOpensAppsVipAdDownloadAndStore() throws Exception {
        addLocalAndStoreApps();
        JSONObject data = server.data();
        // The ad is switched on with the app_open trigger and a 2 s duration, and saved before
        // start so the device config carries it.
        data.getJSONObject("ad").put("adEnabled", true).put("adTriggerMode", "app_open").put("adDuration", 2);
        server.save(data);
        HomeActivity a = rowLoaded(start());
        tile(a, 0).performClick();
        // A tile clicked while the licence is refused shows the gate's error dialog instead of
        // opening the app.
        assertNotNull(dialogWith("无法启动应用"));

        // Behind the licence check (openApp is what the gate reaches).
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the device config (app-open ad) arrives
        waitFor(() -> a.currentConfig != null);
        // openApp is called directly, past the gate; the second argument is the tile's position in
        // the row.
        a.openApp(entry(a, "电视"), 2);
        ShadowLooper.idleMainLooper();
        Dialog ad = ShadowDialog.getLatestDialog();
        TextView countdown = ad.findViewById(R.id.tv_countdown);
        // The countdown starts at the configured adDuration of 2, so "2s" becomes "1s" after one
        // second of looper time, and the ad closes after the second one and starts the app.
        assertEquals("2s", countdown.getText().toString());
        ImageView adImage = ad.findViewById(R.id.iv_ad);
        waitFor(() -> adImage.getDrawable() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1s", countdown.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ad.isShowing());
        assertNotNull(started(a, "com.hotel.tv.Main"));

        a.openApp(entry(a, "影视会员"), 1);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertEquals("「影视会员」为VIP专属应用，开通VIP后即可使用",
                ((TextView) vip.findViewById(R.id.tv_message)).getText().toString());
        vip.findViewById(R.id.btn_vip).performClick();
        assertFalse(vip.isShowing());
        assertNotNull(started(a, VipActivity.class.getName()));

        DesktopApp room = entry(a, "客房服务");
        a.openApp(room, 0);
        // The room-service tile's package is not installed, so opening it starts a download,
        // announced by this toast.
        assertEquals("开始下载 客房服务", ShadowToast.getTextOfLatestToast());
        long end = System.nanoTime() + 20_000_000_000L;
        while (room.getDownloadProgress() == 0) { // the download's progress posts wait on the main looper
            assertTrue(System.nanoTime() < end);
            ShadowLooper.runMainLooperOneTask();
            Thread.sleep(5);
        }
        // The tile shows the entry's progress with a percent sign, for example 37 as "37%".
        assertEquals(room.getDownloadProgress() + "%",
                ((TextView) tile(a, 0).findViewById(R.id.tv_progress)).getText().toString());
        IntentForResult install;
        do { // the system installer, after the silent installs fail
            waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
            install = shadowOf(a).getNextStartedActivityForResult();
        } while (install.requestCode != 1002);
        // The installer gets the APK from the cache directory, named after the app.
        assertTrue(install.intent.getData().getPath().endsWith("/cache/客房服务.apk"));
        // The package is installed before the result is delivered, so the success check can find
        // it.
        installApp("com.example.roomservice", "客房服务", false);
        shadowOf(a).receiveResult(install.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("客房服务 安装成功", ShadowToast.getTextOfLatestToast());

        a.openApp(entry(a, "全部应用"), 4);
        // The all-apps tile opens the store with show_local_apps set to true.
        assertTrue(started(a, AppStoreActivity.class.getName()).getBooleanExtra("show_local_apps", false));
    }

    @Test
    public void defaultLaunchAppFromConfigLaunchesOrInstallsOrTells() throws Exception {
        installApp("com.hotel.tv", "电视", false);
        JSONObject data = server.data();
        // defaultLaunch names com.hotel.tv, which is installed, so the launch happens once the
        // device config arrives three seconds after start-up.
        data.getJSONObject("defaultLaunch").put("enabled", true).put("packageName", "com.hotel.tv");
        server.save(data);
        HomeActivity a = rowLoaded(start());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> started(a, "com.hotel.tv.Main") != null);

        HomeEntry entry = new HomeEntry();
        entry.enabled = true;
        entry.packageName = "com.example.roomservice";
        // launching is set back to false before every call, so each of the three cases starts from
        // the same state.
        a.launching = false;
        a.launchHomeEntry(entry);
        // com.example.roomservice has a tile but is not installed, and without autoInstall only an
        // alert is shown.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("已开启桌面默认打开应用，但该应用未安装：\ncom.example.roomservice\n"));
        entry.packageName = "com.example.absent";
        a.launching = false;
        a.launchHomeEntry(entry);
        // A package that is neither installed nor among the tiles gets a different alert.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("已开启桌面默认打开应用，但桌面坑位未检测到该应用：\ncom.example.absent\n"));
        entry.packageName = "com.example.roomservice";
        entry.autoInstall = true;
        a.launching = false;
        // With autoInstall set, the same uninstalled tile starts a download instead of showing an
        // alert.
        a.launchHomeEntry(entry);
        assertEquals("开始下载 客房服务", ShadowToast.getTextOfLatestToast());
        assertTrue(entry(a, "客房服务").isDownloading());
    }

    @Test
    public void unreachableServerOffersServerAddressDialog() throws Exception {
        // Port 1 on the loopback address has no listener, so every request to the server fails to
        // connect.
        app.getSharedPreferences("api_config", 0).edit().putString("server_url", "http://127.0.0.1:1").commit();
        HomeActivity a = start();
        waitFor(() -> dialogWith("无法连接到服务器，请检查网络连接") != null);
        Dialog d = dialogWith("无法连接到服务器，请检查网络连接");
        assertEquals("关闭", ((TextView) d.findViewById(R.id.btn_exit)).getText().toString());
        d.findViewById(R.id.btn_server_settings).performClick();
        Dialog s = ShadowDialog.getLatestDialog();
        EditText url = s.findViewById(R.id.et_server_url);
        assertEquals("http://127.0.0.1:1", url.getText().toString());
        s.findViewById(R.id.btn_reset).performClick();
        assertEquals("http://127.0.0.1:8080", url.getText().toString());
        assertEquals("已恢复默认地址", ShadowToast.getTextOfLatestToast());
        url.setText("");
        s.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());
        // The address without its scheme is refused, and the dialog stays open.
        url.setText(server.url().substring("http://".length()));
        s.findViewById(R.id.btn_save).performClick();
        assertEquals("地址必须以 http:// 或 https:// 开头", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isShowing());

        url.setText(" " + server.url() + "/ ");
        s.findViewById(R.id.btn_save).performClick();
        assertEquals(server.url(), app.getSharedPreferences("api_config", 0).getString("server_url", null));
        assertFalse(s.isShowing());
        assertFalse(d.isShowing());
        // Reconnected: the licence answer now comes from the stand-in.
        waitFor(() -> dialogWith("状态无效") != null);
    }

    @Test
    public void resumeReloadsRowAndAsksForVipReminderBackIsConsumedAndDownFocusesRow() throws Exception {
        ActivityController<HomeActivity> c = controller();
        HomeActivity a = rowLoaded(c.get());
        Object before = a.appAdapter;
        // The request log is cleared so the check below sees only requests made after the resume.
        server.server.requests.clear();
        c.pause().resume();
        // A different adapter object after pause and resume shows that the row was rebuilt.
        waitFor(() -> a.appAdapter != before);
        waitFor(() -> server.server.requests.contains("GET /api/announcement/vip-reminder?deviceId=" + a.deviceId));

        // Back is consumed both as a key event and through onBackPressed, and the desktop keeps
        // running.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        a.onBackPressed();
        assertFalse(a.isFinishing());

        // Laying out the row first makes sure child 0 exists to take focus.
        tile(a, 0);
        // While in touch mode, requestFocus succeeds only on a view that is focusable in touch
        // mode.
        a.settingsButton.setFocusableInTouchMode(true);
        a.settingsButton.requestFocus();
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        // Fifty milliseconds of looper time let a posted focus change run before focus is checked.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue(a.appList.getChildAt(0).hasFocus());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void adAndMarqueeTimeRangesAcrossMidnight() throws Exception {
        HomeActivity a = start();
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        AppConfig c = new AppConfig();
        c.adEnabled = true;
        c.adImageUrl = "/files/ad.png";
        c.adTriggerMode = "time_range";
        c.marqueeEnabled = true;
        c.marqueeText = "欢迎";
        c.marqueeMode = "time_range";
        // Every hour but this one: the range runs across midnight (unless it is 23 o'clock now).
        c.adStartHour = c.marqueeStartHour = (h + 1) % 24;
        c.adEndHour = c.marqueeEndHour = h;
        // Services started so far are drained, so the following asserts see only the intents these
        // handlers start.
        while (shadowOf(a).getNextStartedService() != null) { }
        a.handleAdConfig(c);
        // The current hour lies outside the range, so no ad service is started, while the marquee
        // is sent a STOP.
        assertNull(shadowOf(a).getNextStartedService());
        a.handleMarquee(c);
        assertEquals("com.zenvatro.launcher.MARQUEE_STOP", shadowOf(a).getNextStartedService().getAction());
        // Every hour but the next one.
        c.adStartHour = c.marqueeStartHour = (h + 2) % 24;
        // With h = 14 the range runs from 16 to 15, which covers every hour but 15 and so includes
        // 14.
        c.adEndHour = c.marqueeEndHour = (h + 1) % 24;
        a.handleAdConfig(c);
        Intent ad = shadowOf(a).getNextStartedService();
        assertEquals("com.zenvatro.launcher.AD_SHOW", ad.getAction());
        assertEquals("/files/ad.png", ad.getStringExtra("image_url"));
        // base_url is the server's address, which the relative image_url is resolved against.
        assertEquals(server.url(), ad.getStringExtra("base_url"));
        a.handleMarquee(c);
        assertEquals("欢迎", marquee(a, "START").getStringExtra("text"));
    }

    @Test
    public void rowIsFilledAndCutToTheSlotCountWithTheStoreTileLast() throws Exception {
        addLocalAndStoreApps();
        installApp("com.example.karaoke", "卡拉OK", false);
        app.getSharedPreferences("store_apps", 0).edit().putStringSet("installed", new HashSet<>(Arrays.asList(
                "天气|com.example.weather|1.2|/files/icon.png|12", "卡拉OK|com.example.karaoke|3.0|/files/icon.png|30"))).commit();
        // Five slots hold the two server tiles, 电视, one store app and the all-apps tile, so one of
        // the two store apps is left out; the regex accepts either because the set's order is not
        // fixed.
        UserPrefs.getInstance(app).getPrefs().edit().putInt("slot_count", 5).commit();
        HomeActivity a = rowLoaded(start());
        assertTrue(names(a), names(a).matches("客房服务,影视会员,电视,(天气|卡拉OK),全部应用"));
    }

    @Test
    public void relativeIconAndSavedVideoWallpaperUrlsComeFromTheServer() throws Exception {
        UserPrefs.getInstance(app).saveWallpaper(-1L, "/files/lobby.mp4", "video", false);
        HomeActivity a = rowLoaded(start());
        // The cached file is named from the absolute URL's hashCode, so the relative saved path
        // must first be joined to the server address.
        File cached = new File(a.getCacheDir(), "wallpaper_" + (server.url() + "/files/lobby.mp4").hashCode() + ".mp4");
        waitFor(() -> a.wallpaperVideo.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.wallpaperView.getVisibility());
        // The video view plays the cached file's path, not the URL.
        assertEquals(cached.getAbsolutePath(), shadowOf(a.wallpaperVideo).getVideoPath());
        ImageView icon = tile(a, 0).findViewById(R.id.iv_icon);
        // Tile 0's relative icon URL is resolved against the server, and the icon becomes a
        // BitmapDrawable once it is downloaded.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void iconDownloadsBeyondThePoolAreQueuedNotRejected() throws Exception {
        HomeActivity a = rowLoaded(start());
        // A server that takes connections and never answers keeps every icon download in flight.
        try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            ArrayList<DesktopApp> apps = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                DesktopApp info = new DesktopApp();
                info.setIconUrl("/icon" + i + ".png");
                apps.add(info);
            }
            DesktopAppAdapter adapter = new DesktopAppAdapter(a, apps, "http://127.0.0.1:" + stalled.getLocalPort(), 0);
            for (int i = 0; i < apps.size(); i++) {
                // Binding each of the 20 holders starts one icon download for that item.
                adapter.onBindViewHolder(adapter.onCreateViewHolder(a.appList, 0), i);
            }
            // Queued plus running tasks must add up to all 20 downloads, so none was turned away
            // when the pool was full.
            assertEquals(20, adapter.iconExecutor.getQueue().size() + adapter.iconExecutor.getActiveCount());
        }
    }
}
