/*
 * Drives the desktop's broadcast handling against a local TestServer. Each test gets a desktop,
 * sends a system broadcast through the application and checks how the desktop responds. desktop()
 * is shared by the tests that need a fully loaded desktop. It waits on the wallpaper, both thread
 * pools and the main looper, so start-up work cannot be mistaken for a reaction to the broadcast.
 * The server is started before each test and stopped after it, and stored preferences are cleared
 * at the start of each test.
 */
package com.zenvatro.launcher.home;

import static com.zenvatro.launcher.TestServer.waitFor;
import static com.zenvatro.launcher.service.ServicesTest.awaitStarted;
import static com.zenvatro.launcher.service.ServicesTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.zenvatro.launcher.TestServer;
import com.zenvatro.launcher.service.MarqueeService;
import com.zenvatro.launcher.service.ServicesTest;
import com.zenvatro.launcher.usb.UsbFileManagerActivity;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.core.ApiService;
import app.core.UserPrefs;

/** The desktop's broadcast receivers: screen on after off, USB stick mounted, network back. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    TestServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Clearing the stored preferences means each desktop starts from the same saved state,
        // with no wallpaper choice or other setting left over.
        UserPrefs.getInstance(app).getPrefs().edit().clear().commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The desktop once its start-up loads (config, row, wallpaper) have all finished. */
    static HomeActivity desktop() throws Exception {
        // ServicesTest.desktop() builds the activity; the waits below cover the loads it leaves
        // running in the background.
        HomeActivity home = ServicesTest.desktop().get();
        waitFor(() -> home.wallpaperView.getDrawable() != null);
        // The API executor is a private static field, so it is read by reflection, and the name
        // string must match the field in ApiService.
        ThreadPoolExecutor api = ReflectionHelpers.getStaticField(ApiService.class, "executor");
        // All three must be quiet at once. A pool can go idle while a callback it posted is still
        // queued on the main looper, and the looper alone says nothing of work still running in a
        // pool.
        waitFor(() -> idle(home.workerPool) && idle(api) && shadowOf(Looper.getMainLooper()).isIdle());
        return home;
    }

    /**
     * A pool counts as idle only when no task is running and none is waiting in its queue.
     */
    static boolean idle(ThreadPoolExecutor pool) {
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    @Test
    public void screenOnAfterOffRestartsTheMarqueeAndReloadsTheWallpaper() throws Exception {
        HomeActivity home = desktop();
        // Discards whatever started() still returns for MarqueeService from start-up, so the
        // awaitStarted checks below only see intents that follow the broadcasts.
        while (started(MarqueeService.class) != null) { }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Advancing the main looper's clock by 2 seconds is enough for the stop intent and the
        // cleared wallpaper, but not yet for the restart.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("com.zenvatro.launcher.MARQUEE_STOP", awaitStarted(MarqueeService.class).getAction());
        assertNull(home.wallpaperView.getDrawable());
        // One more second, 3 in all, brings the start intent; the wallpaper reload is polled with
        // waitFor because it finishes in the background.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("com.zenvatro.launcher.MARQUEE_START", awaitStarted(MarqueeService.class).getAction());
        waitFor(() -> home.wallpaperView.getDrawable() != null && home.wallpaperView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void usbStickMountedOffersTheFileManager() throws Exception {
        HomeActivity home = desktop();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/usb0")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到U盘", shadowOf(dialog).getTitle().toString());
        assertEquals("是否打开U盘文件管理？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent open;
        // Other activities may be started before the file manager, so started intents are taken
        // until one names UsbFileManagerActivity; if they run out first, getNextStartedActivity
        // returns null and the loop fails with an exception.
        do {
            open = shadowOf(home).getNextStartedActivity();
        } while (!open.getComponent().getClassName().equals(UsbFileManagerActivity.class.getName()));
    }

    @Test
    public void networkBackReconnectsAnOfflineDesktop() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later in the test.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // Set before the activity is built, so the desktop sees no network from its first check.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(home.offlineMode);
        assertEquals("离线模式：请连接网络获取应用", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Restoring the network info alone is not enough; the broadcast is what prompts the
        // desktop to try again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // More than one item shows the app row was loaded from the server; the check polls because
        // the load runs in the background.
        waitFor(() -> home.appAdapter != null && home.appAdapter.getItemCount() > 1);
        assertFalse(home.offlineMode);
    }
}
