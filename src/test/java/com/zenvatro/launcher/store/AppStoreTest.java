/*
 * Exercises AppStoreActivity against TestServer at 1920x1080 px: the licence dialog, the store and
 * local tabs, empty and failed lists, and downloads installed through a FileProvider intent. It
 * also covers adding desktop apps, the QR upload dialog and offers of remotely uploaded APKs. The
 * server refuses the licence, so open() and several tests run by hand what the licensed path would
 * run. Work runs on real background threads, so tests poll with waitFor, then run or idle the main
 * looper for posted UI updates. tearDown stops AppClient's polling and the server.
 */
package com.zenvatro.launcher.store;

import static com.zenvatro.launcher.TestServer.installApp;
import static com.zenvatro.launcher.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvatro.launcher.R;
import com.zenvatro.launcher.TestServer;
import com.zenvatro.launcher.vip.VipActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.ActivityDialogListener;
import app.core.ApiService;
import app.core.AppClient;
import app.core.AppStoreListener;
import app.core.AppUtils;
import app.core.BackgroundTask;
import app.core.LicenseManager;
import app.core.QrCodeDialog;
import app.core.StoreApp;
import app.core.TaskRunner;

import server.StubServer;

/** The app store screen against the stand-in server (TV screen: 1920 px wide at density 2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class AppStoreTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // What the desktop has done by the time the store opens (HomeActivity.initApp), and a
        // licence manager of this process (the singleton would keep an earlier test's context).
        ApiService.init(RuntimeEnvironment.getApplication());
        LicenseManager.instance = null;
    }

    @After
    public void tearDown() {
        // The AppClient instance is shared by getInstance, so its polling flag is cleared here and
        // not left running into the next test.
        AppClient.getInstance(RuntimeEnvironment.getApplication()).polling = false;
        server.stop();
    }

    /** Starts the store and waits for the licence answer: the stand-in refuses, so the store shows it. */
    static AppStoreActivity start() throws Exception {
        // The dialog count taken before building is the baseline, so the wait ends only when a new
        // dialog, the licence answer, has appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        AppStoreActivity a = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        return a;
    }

    /** The store behind the licence check: what ActivityCallback runs on success, then the list. */
    static AppStoreActivity open() throws Exception {
        AppStoreActivity a = start();
        // A refused store leaves recyclerView null (see the first test), so its views must be
        // created here before the list can be bound.
        a.initViews();
        ApiService.fetchStoreListAsync(new AppStoreListener(a));
        // The progress bar is hidden on failure as well as success; the failed-list test relies on
        // this wait returning after the server is stopped.
        waitFor(() -> a.progressBar.getVisibility() == View.GONE);
        return a;
    }

    static View row(AppStoreActivity a, int position) {
        View rv = a.recyclerView;
        // Measuring and laying out at 1920x1080 px, the 960x540 dp xhdpi screen, creates view
        // holders. Without this, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1920, 1080);
        return a.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int bgRes(View v) {
        // Gives 0 when there is no background, otherwise the resource id it was inflated from, for
        // comparison with R.drawable constants.
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static String decodeQr(Bitmap bm) throws Exception {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] pixels = new int[w * h];
        // ARGB pixels go through a luminance source and HybridBinarizer into ZXing's QRCodeReader,
        // which throws if no code can be found.
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    @Test
    public void openStoreChecksLicenceThenShowsServerAppsInTabs() throws Exception {
        AppStoreActivity refused = start();
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("⚠️ 系统未授权", shadowOf(gate).getTitle().toString());
        assertEquals("系统未授权，无法使用此功能。", shadowOf(gate).getMessage().toString());
        assertNull(refused.recyclerView);
        // The gate's positive button finishes the refused store; idling runs the click's posted
        // work before isFinishing is checked.
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(refused.isFinishing());

        // Registering the package before the store opens makes its row show the installed label,
        // while the uninstalled second app shows download.
        installApp("com.example.weather", "天气", false);
        AppStoreActivity a = open();
        assertEquals(6, ((GridLayoutManager) a.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
        assertEquals(View.GONE, a.emptyView.getVisibility());
        assertEquals(View.GONE, a.uploadButton.getVisibility());
        View weather = row(a, 0);
        assertEquals("天气", text(weather, R.id.tv_name));
        // This label is the size given by the server data; the 300,000-byte case below shows the
        // KB format.
        assertEquals("56 B", text(weather, R.id.tv_size));
        assertEquals("打开", text(weather, R.id.tv_status));
        View karaoke = row(a, 1);
        assertEquals("卡拉OK", text(karaoke, R.id.tv_name));
        assertEquals("下载", text(karaoke, R.id.tv_status));
        assertEquals(R.drawable.btn_download_bg, bgRes(karaoke.findViewById(R.id.tv_status)));
        ImageView icon = karaoke.findViewById(R.id.iv_icon);
        waitFor(() -> icon.getDrawable() != null);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        // A drawable made from the launcher mipmap would mean the fallback icon; any other bitmap
        // came from the downloaded icon URL.
        assertNotEquals(R.mipmap.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The selected tab gets tab_selected_bg and white text, while the other loses its
        // background and turns grey 0xFFAAAAAA. The shared recyclerView swaps between localAdapter
        // and storeAdapter.
        a.tabLocal.performClick();
        assertEquals(R.drawable.tab_selected_bg, bgRes(a.tabLocal));
        assertEquals(0xFFFFFFFF, a.tabLocal.getCurrentTextColor());
        assertNull(a.tabStore.getBackground());
        assertEquals(0xFFAAAAAA, a.tabStore.getCurrentTextColor());
        assertEquals(a.localAdapter, a.recyclerView.getAdapter());
        a.tabStore.performClick();
        assertEquals(R.drawable.tab_selected_bg, bgRes(a.tabStore));
        assertEquals(0xFFAAAAAA, a.tabLocal.getCurrentTextColor());
        assertEquals(a.storeAdapter, a.recyclerView.getAdapter());
    }

    @Test
    public void emptyOrFailedListShowsEmptyState() throws Exception {
        JSONObject data = server.data();
        // An empty storeApps array gives an empty list, and the local tab shows the empty view too
        // because nothing is installed in this test.
        data.put("storeApps", new JSONArray());
        server.save(data);
        AppStoreActivity a = open();
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        a.tabLocal.performClick();
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());

        // With the server down the list request fails; the empty view still shows and the toast
        // carries the load-failure message.
        server.stop();
        AppStoreActivity b = open();
        assertEquals(View.VISIBLE, b.emptyView.getVisibility());
        assertEquals("加载失败: 网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeAppClickIsGatedAndDownloadInstallsThroughSystemInstaller() throws Exception {
        // A seed of 1 makes the 300,000 bytes reproducible, and they are compared byte for byte
        // with the cached file further down.
        byte[] apk = new byte[300_000];
        new Random(1).nextBytes(apk);
        Files.write(new File(server.dataFile.getParentFile(), "files/big.apk").toPath(), apk);
        JSONObject data = server.data();
        data.getJSONArray("storeApps").getJSONObject(0).put("downloadUrl", "/files/big.apk").put("fileSize", apk.length);
        server.save(data);
        AppStoreActivity a = open();
        View weather = row(a, 0);
        // 300000 / 1024 = 292.97, shown to one decimal as 293.0 KB.
        assertEquals("293.0 KB", text(weather, R.id.tv_size));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The licence is refused, so clicking a store app only raises the licence dialog, one more
        // than before.
        weather.performClick();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("⚠️ 系统未授权", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Behind the licence check: the click marks the app and starts its download.
        StoreApp app = a.storeApps.get(0);
        // Marking the app as downloading and running TaskRunner with the full server URL does by
        // hand what a licensed click would start.
        app.setDownloading(true);
        File cached = new File(a.getCacheDir(), "com.example.weather.apk");
        a.executor.execute(new TaskRunner(a, AppUtils.getServerUrl(a) + app.getDownloadUrl(), app, 2));
        // A 20 s real-time deadline in nanoseconds, checked on each pass so a stalled download
        // fails the test instead of hanging it.
        long end = System.nanoTime() + 20_000_000_000L;
        while (cached.length() < apk.length) { // the download ends; its progress posts wait on the main looper
            assertTrue(System.nanoTime() < end);
            Thread.sleep(10);
        }
        // Running one task at a time stops at the first progress post that changed the app, so the
        // row can be checked while it still shows a percentage.
        while (app.getDownloadProgress() == 0) {
            ShadowLooper.runMainLooperOneTask();
        }
        weather = row(a, 0);
        // While downloading, the status label is a bare percentage such as 42%.
        assertTrue(text(weather, R.id.tv_status).matches("\\d+%"));
        ProgressBar bar = weather.findViewById(R.id.progress_download);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(app.getDownloadProgress(), bar.getProgress());

        // Once the file is complete, the store asks the system installer with request code 1001,
        // passing a FileProvider URI to the cached APK.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult install = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1001, install.requestCode);
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        assertEquals("com.zenvatro.launcher.fileprovider", install.intent.getData().getAuthority());
        assertTrue(install.intent.getData().getPath().endsWith("/cache/com.example.weather.apk"));
        assertArrayEquals(apk, Files.readAllBytes(cached.toPath()));
        // The installed app is also recorded as one pipe-joined entry of name, package, version,
        // icon path and size in the store_apps preferences.
        assertTrue(a.getSharedPreferences("store_apps", 0).getStringSet("installed", null)
                .contains("天气|com.example.weather|1.2|/files/icon.png|12"));

        installApp("com.example.weather", "天气", false);
        // The package is installed first, then a RESULT_OK for request 1001 is delivered; after 1
        // s the success toast shows, the cached APK is deleted and the row shows the open label
        // again.
        shadowOf(a).receiveResult(install.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("天气 安装成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals("打开", text(row(a, 0), R.id.tv_status));
    }

    @Test
    public void failedDownloadSaysWhyAndVipButtonOpensVip() throws Exception {
        AppStoreActivity a = open();
        StoreApp app = a.storeApps.get(1);
        app.setDownloading(true);
        // The file does not exist on the server, so the download fails with 404, the toast carries
        // that status and the second row goes back to the download label.
        a.executor.execute(new TaskRunner(a, AppUtils.getServerUrl(a) + "/files/missing.apk", app, 2));
        waitFor(() -> !app.isDownloading());
        assertEquals("下载失败: 服务器返回错误: 404", ShadowToast.getTextOfLatestToast());
        assertEquals("下载", text(row(a, 1), R.id.tv_status));

        // The positive button of this dialog listener starts VipActivity.
        new ActivityDialogListener(a, 1).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(new ComponentName(a, VipActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void desktopAllAppsEntryOpensOnLocalTab() throws Exception {
        // The show_local_apps extra makes the store start on the local tab. initViews is called
        // directly because the licence is refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppStoreActivity.class).putExtra("show_local_apps", true);
        AppStoreActivity a = Robolectric.buildActivity(AppStoreActivity.class, intent).setup().get();
        a.initViews();
        assertFalse(a.showingStore);
        assertSame(a.localAdapter, a.recyclerView.getAdapter());
    }

    @Test
    public void localTabAddsAndRemovesDesktopApps() throws Exception {
        installApp("com.hotel.tv", "电视", false);
        AppStoreActivity a = open();
        a.tabLocal.performClick();
        // Only the package installed above is listed as a local app, so it is row 0.
        assertEquals(1, a.localApps.size());
        View tv = row(a, 0);
        assertEquals("电视", text(tv, R.id.tv_name));
        assertEquals("添加", text(tv, R.id.tv_status));

        // A first click adds the package to the desktop_local_apps set and toasts. Rebinding then
        // shows the added label in grey 0xFF888888.
        tv.performClick();
        assertEquals("已添加到桌面", ShadowToast.getTextOfLatestToast());
        assertTrue(a.getSharedPreferences("desktop_local_apps", 0).getStringSet("packages", null).contains("com.hotel.tv"));
        tv = row(a, 0);
        assertEquals("已添加", text(tv, R.id.tv_status));
        assertEquals(0xFF888888, ((TextView) tv.findViewById(R.id.tv_status)).getCurrentTextColor());

        // Clicking an app that is already added opens a remove dialog. Its remove button dismisses
        // the dialog, empties the set and restores the add label.
        tv.performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        assertEquals("电视", text(remove.getWindow().getDecorView(), R.id.tv_app_name));
        remove.findViewById(R.id.btn_remove).performClick();
        assertFalse(remove.isShowing());
        assertTrue(a.getSharedPreferences("desktop_local_apps", 0).getStringSet("packages", null).isEmpty());
        assertEquals("添加", text(row(a, 0), R.id.tv_status));
    }

    @Test
    public void qrUploadDialogShowsScannableCodeAndBinding() throws Exception {
        AppStoreActivity a = start();
        QrCodeDialog d = new QrCodeDialog(a, "apk");
        d.show();
        assertEquals("扫码上传应用", d.titleText.getText().toString());
        // The session is created in the background, so the QR image becomes visible only after the
        // server has answered.
        waitFor(() -> d.qrImage.getVisibility() == View.VISIBLE);
        assertEquals("等待扫码...", d.statusText.getText().toString());
        String url = decodeQr(((BitmapDrawable) d.qrImage.getDrawable()).getBitmap());
        // Pattern.quote escapes the server URL so dots and colons in it match literally; the
        // session id must be word characters and the type must be apk.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(server.url()) + "/upload\\?sessionId=\\w+&type=apk"));

        // Fetching the URL as a phone would returns the upload page. The dialog's polling then
        // reports the session as bound.
        HttpURLConnection phone = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(new String(phone.getInputStream().readAllBytes(), "UTF-8").contains("选择要上传的 APK"));
        waitFor(() -> "已绑定，等待上传...".equals(d.statusText.getText().toString()));

        d.closeButton.performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void qrCodeExpiresRefreshesAndReportsErrors() throws Exception {
        AppStoreActivity a = start();
        QrCodeDialog d = new QrCodeDialog(a, "apk");
        d.show();
        waitFor(() -> d.qrImage.getVisibility() == View.VISIBLE);
        String first = decodeQr(((BitmapDrawable) d.qrImage.getDrawable()).getBitmap());
        // A server that no longer knows the session answers status -1.
        server.stop();
        // A new server on the same port and data file no longer knows the session, so the dialog's
        // status poll shows the expired state and hides the code and progress bar.
        StubServer restarted = StubServer.start(server.server.port, server.dataFile);
        try {
            waitFor(() -> d.expiredText.getVisibility() == View.VISIBLE);
            assertEquals("二维码已过期", d.statusText.getText().toString());
            assertEquals(View.GONE, d.qrImage.getVisibility());
            assertEquals(View.GONE, d.progressBar.getVisibility());

            // Clicking the expired label asks for a new session, whose code must differ from the
            // first.
            d.expiredText.performClick();
            waitFor(() -> d.qrImage.getVisibility() == View.VISIBLE);
            assertNotEquals(first, decodeQr(((BitmapDrawable) d.qrImage.getDrawable()).getBitmap()));
        } finally {
            restarted.stop();
        }
        // With the server gone the request fails; no earlier session's code is drawn.
        d.generateQrCode();
        // With no server, generation ends in an error; idling 1 s then proves that no QR image
        // appears later and the error text stays.
        waitFor(() -> d.progressBar.getVisibility() == View.GONE);
        String error = d.statusText.getText().toString();
        assertNotEquals("正在生成二维码...", error);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, d.qrImage.getVisibility());
        assertEquals(error, d.statusText.getText().toString());
    }

    @Test
    public void remoteUploadedApkIsOfferedDownloadedAndInstalled() throws Exception {
        AppStoreActivity a = start();
        AppClient client = AppClient.getInstance(a);
        JSONObject data = server.data();
        // The pending upload names this device's id, so the upload check run below finds it.
        data.getJSONArray("pendingUploads").put(new JSONObject().put("id", 7).put("deviceId", client.deviceId)
                .put("type", "apk").put("fileName", "demo.apk").put("ossUrl", "/files/demo.apk"));
        server.save(data);

        // Behind the licence feature user_upload_apk: what ActivityCallback starts.
        client.executor.execute(new BackgroundTask(22, client, new AppStoreListener(a)));
        // The offer dialog is titled for a received app; its positive button starts the download,
        // which toasts first, then toasts completion and launches the installer.
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("收到新应用"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("收到远程上传的应用：demo.apk\n是否下载安装？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("开始下载 demo.apk"));

        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        IntentForResult install = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1001, install.requestCode);
        assertEquals("com.zenvatro.launcher.fileprovider", install.intent.getData().getAuthority());
        // Remote uploads are cached under user_apk with their file name, and the cached length
        // must equal the server file's length.
        assertTrue(install.intent.getData().getPath().endsWith("/cache/user_apk/demo.apk"));
        assertEquals(Files.readAllBytes(new File(server.dataFile.getParentFile(), "files/demo.apk").toPath()).length,
                new File(a.getCacheDir(), "user_apk/demo.apk").length());
    }
}
