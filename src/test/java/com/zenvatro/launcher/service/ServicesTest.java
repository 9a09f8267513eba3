package com.zenvatro.launcher.service;

import static com.zenvatro.launcher.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatro.launcher.TestServer;
import com.zenvatro.launcher.home.HomeActivity;

import java.util.Calendar;
import java.util.List;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.core.AppConfig;
import app.core.UserPrefs;

/**
 * The desktop's services against the stand-in server: the 10 s config poll (ConfigPollingService),
 * the ad overlay (AdOverlayService) and the scrolling text (MarqueeService), with the desktop's
 * rules that start them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    static final String START = "com.zenvatro.launcher.MARQUEE_START";
    static final String STOP = "com.zenvatro.launcher.MARQUEE_STOP";
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "demo-device");
        UserPrefs.getInstance(app).getPrefs().edit().clear().commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The desktop once its config has arrived (initApp at 1 s posts HomeActionRunnable 6 for 3 s later). */
    public static ActivityController<HomeActivity> desktop() throws Exception {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor(() -> c.get().currentConfig != null);
        return c;
    }

    /** The next service the app started of this class (others started before it are skipped). */
    public static Intent started(Class<?> type) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** Waits for the app to start a service of this class and returns its intent. */
    public static Intent awaitStarted(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started(type)) != null);
        return found[0];
    }

    static long adBroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.zenvatro.launcher.AD_CONFIG_CHANGED".equals(i.getAction())).count();
    }

    /** The windows added through the WindowManager (activities' and overlays'). */
    static List<View> windows() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void desktopPollsTheConfigEveryTenSecondsUntilDestroyed() throws Exception {
        HomeActivity home = desktop().get();
        Intent poll = started(ConfigPollingService.class);
        assertNotNull(poll);

        JSONObject d = server.data();
        d.getJSONObject("ad").put("adEnabled", true);
        d.getJSONObject("hotel").put("slotCount", 8);
        d.getJSONObject("devices").getJSONObject("demo-device").put("hotelName", "1208 新名");
        server.save(d);
        ServiceController<ConfigPollingService> c =
                Robolectric.buildService(ConfigPollingService.class, poll).create().startCommand(0, 1);
        SharedPreferences prefs = UserPrefs.getInstance(home).getPrefs();
        waitFor(() -> "1208 新名".equals(prefs.getString(UserPrefs.KEY_HOTEL_NAME, "")));
        assertEquals(8, prefs.getInt(UserPrefs.KEY_SLOT_COUNT, 0));
        assertEquals("demo-device", c.get().deviceId);
        // The broadcast reached the desktop: the ad (interval 0 = once) is shown over the screen.
        Intent ad = awaitStarted(AdOverlayService.class);
        assertEquals("com.zenvatro.launcher.AD_SHOW", ad.getAction());
        assertEquals("/files/ad.png", ad.getStringExtra("image_url"));
        assertEquals(30, ad.getIntExtra("duration", 0));

        d.getJSONObject("devices").getJSONObject("demo-device").put("hotelName", "1209");
        server.save(d);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> "1209".equals(prefs.getString(UserPrefs.KEY_HOTEL_NAME, "")));

        // Destroyed: no more polls. The desktop's own 30 s check marks the time they would have come.
        c.destroy();
        long sent = adBroadcasts();
        AppConfig before = home.currentConfig;
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor(() -> home.currentConfig != before);
        assertEquals(sent, adBroadcasts());
    }

    @Test
    public void adFromTheConfigShowsItsImageAndCountdownAndGoesAtZero() throws Exception {
        JSONObject d = server.data();
        d.getJSONObject("ad").put("adEnabled", true).put("adDuration", 3);
        server.save(d);
        desktop();
        Intent show = awaitStarted(AdOverlayService.class);
        AdOverlayService ad = Robolectric.buildService(AdOverlayService.class, show).create().startCommand(0, 1).get();

        ViewGroup overlay = (ViewGroup) ad.overlayView;
        assertTrue(windows().contains(overlay));
        ImageView image = (ImageView) overlay.getChildAt(0);
        TextView countdown = (TextView) overlay.getChildAt(1);
        waitFor(() -> image.getDrawable() != null);
        assertEquals("3s", countdown.getText().toString());
        // Still up while it counts down (the clock can run a few ms past each second).
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(windows().contains(overlay));
        assertNotEquals("3s", countdown.getText().toString());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(windows().contains(overlay));
        assertTrue(shadowOf(ad).isStoppedBySelf());
    }

    @Test
    public void triggerModes() throws Exception {
        ActivityController<HomeActivity> desktop = desktop();
        HomeActivity home = desktop.get();
        // An app is open over the desktop (its own 30 s config check pauses); ads still come.
        desktop.pause();
        while (started(AdOverlayService.class) != null) { }
        AppConfig c = new AppConfig();
        c.adEnabled = true;
        c.adImageUrl = "/files/ad.png";

        // app_open: shown when an app is clicked, never by a timer.
        c.adTriggerMode = "app_open";
        home.handleAdConfig(c);
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
        assertNull(started(AdOverlayService.class));

        // interval: every adInterval seconds, until the ad is switched off.
        c.adTriggerMode = "interval";
        c.adInterval = 60;
        home.handleAdConfig(c);
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertNull(started(AdOverlayService.class));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNotNull(started(AdOverlayService.class));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertNotNull(started(AdOverlayService.class));
        c.adEnabled = false;
        home.handleAdConfig(c);
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertNull(started(AdOverlayService.class));

        // time_range (the desktop reads the hour off the wall clock): outside it nothing, inside it once.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        c.adEnabled = true;
        c.adTriggerMode = "time_range";
        c.adStartHour = (hour + 1) % 24;
        c.adEndHour = c.adStartHour + 1;
        home.handleAdConfig(c);
        assertNull(started(AdOverlayService.class));
        c.adStartHour = hour;
        c.adEndHour = hour + 1;
        home.handleAdConfig(c);
        assertNotNull(started(AdOverlayService.class));
    }

    @Test
    public void configShowsTheTextScrollingUntilItIsSwitchedOff() throws Exception {
        desktop();
        Intent start = awaitStarted(MarqueeService.class);
        assertEquals(START, start.getAction());
        ServiceController<MarqueeService> c = Robolectric.buildService(MarqueeService.class, start).create().startCommand(0, 1);
        TextView text = c.get().marqueeView;
        assertTrue(windows().contains(text));
        assertEquals("欢迎入住示例酒店，早餐时间 7:00-10:00", text.getText().toString());
        assertEquals(TextUtils.TruncateAt.MARQUEE, text.getEllipsize());
        assertTrue(text.isSelected());

        // Switched off at the server: the desktop's 30 s check stops it.
        JSONObject d = server.data();
        d.getJSONObject("marquee").put("marqueeEnabled", false);
        server.save(d);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Intent stop = awaitStarted(MarqueeService.class);
        while (START.equals(stop.getAction())) stop = awaitStarted(MarqueeService.class);
        assertEquals(STOP, stop.getAction());
        c.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
        assertFalse(windows().contains(text));
    }

    /** The action of the last MarqueeService intent the desktop sent, null if none. */
    static String lastAction() {
        String action = null;
        for (Intent i; (i = started(MarqueeService.class)) != null; ) action = i.getAction();
        return action;
    }

    @Test
    public void modes() throws Exception {
        ActivityController<HomeActivity> desktop = desktop();
        desktop.pause(); // its 30 s config check stops; the test hands the configs in
        HomeActivity home = desktop.get();
        lastAction();
        AppConfig c = new AppConfig();
        c.marqueeEnabled = true;
        c.marqueeText = "中文";
        c.marqueeTextEn = "English";
        c.marqueeMode = "always";
        home.handleMarquee(c);
        assertEquals(START, lastAction());
        c.marqueeEnabled = false;
        home.handleMarquee(c);
        assertEquals(STOP, lastAction());

        // time_range, by the wall clock's hour: outside stops, inside starts.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        c.marqueeEnabled = true;
        c.marqueeMode = "time_range";
        c.marqueeStartHour = (hour + 1) % 24;
        c.marqueeEndHour = c.marqueeStartHour + 1;
        home.handleMarquee(c);
        assertEquals(STOP, lastAction());
        c.marqueeStartHour = hour;
        c.marqueeEndHour = hour + 1;
        home.handleMarquee(c);
        assertEquals(START, lastAction());

        // interval 30 min showing 5 min (the desktop measures them on the wall clock from
        // lastMarqueeTime): shown at first, stopped 6 min in, shown again in the next window.
        c.marqueeMode = "interval";
        c.marqueeIntervalMinutes = 30;
        c.marqueeShowDuration = 5;
        home.lastMarqueeTime = 0;
        home.handleMarquee(c);
        assertEquals(START, lastAction());
        home.lastMarqueeTime = System.currentTimeMillis() - 6 * 60_000L;
        home.handleMarquee(c);
        assertEquals(STOP, lastAction());
        home.lastMarqueeTime = System.currentTimeMillis() - 31 * 60_000L;
        home.handleMarquee(c);
        Intent shown = started(MarqueeService.class);
        assertEquals(START, shown.getAction());
        assertEquals("中文", shown.getStringExtra("text"));
    }
}
