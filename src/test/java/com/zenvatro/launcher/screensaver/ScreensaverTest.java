/*
 * Checks that HomeActivity launches ScreensaverActivity once the configured idle time has passed
 * and that the screensaver cycles through its images. Each test writes screensaver settings into
 * TestServer's data and builds a desktop through ServicesTest.desktop. It then advances
 * Robolectric's main-looper clock and scans the activities the desktop started. setUp clears the
 * stored UserPrefs so values saved by an earlier test cannot reach the desktop's config. tearDown
 * stops the server.
 */
package com.zenvatro.launcher.screensaver;

import static com.zenvatro.launcher.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenvatro.launcher.TestServer;
import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.service.ServicesTest;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.UserPrefs;

/** The screensaver: after the idle time the desktop opens it with the configured images, shown in turn. */
@RunWith(RobolectricTestRunner.class)
public class ScreensaverTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).getPrefs().edit().clear().commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A desktop whose config has the screensaver on with these images, 1 min idle. */
    HomeActivity desktop(boolean enabled, String images) throws Exception {
        JSONObject d = server.data();
        // A timeout of 1 means 60 s of idle time, as the 61 s and 45 s/16 s steps below show. An
        // interval of 5 is passed through as the intent's "interval" extra and is the 5 s step
        // between images.
        d.getJSONObject("screensaver").put("screensaverEnabled", enabled).put("screensaverImageUrls", images)
                .put("screensaverTimeout", 1).put("screensaverInterval", 5);
        server.save(d);
        return ServicesTest.desktop().get();
    }

    /** The next ScreensaverActivity the desktop started, null if none. */
    static Intent screensaver(HomeActivity home) {
        // Each getNextStartedActivity call removes the intent it returns, so other activities are
        // discarded along the way and a second call never sees the same screensaver intent.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(ScreensaverActivity.class.getName())) return i;
        }
        return null;
    }

    static Bitmap shown(ScreensaverActivity s) {
        // Returns null until an image has been set; any drawable that is set is assumed to be a
        // BitmapDrawable.
        return s.imageView.getDrawable() == null ? null : ((BitmapDrawable) s.imageView.getDrawable()).getBitmap();
    }

    @Test
    public void idleDesktopShowsTheImagesInTurnUntilClicked() throws Exception {
        HomeActivity home = desktop(true, "/files/screensaver.png,/files/ad.png");
        // 61 s is one second past the 60 s idle limit, so the screensaver intent must be queued by
        // now.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Intent intent = screensaver(home);
        assertNotNull(intent);
        assertArrayEquals(new String[] {"/files/screensaver.png", "/files/ad.png"}, intent.getStringArrayExtra("image_urls"));
        assertEquals(5, intent.getIntExtra("interval", 0));

        ScreensaverActivity s = Robolectric.buildActivity(ScreensaverActivity.class, intent).setup().get();
        // The images are fetched off the main thread, so this polls in real time until both
        // bitmaps are loaded and the first one is drawn.
        waitFor(() -> s.bitmaps.size() == 2 && shown(s) != null);
        assertSame(s.bitmaps.get(0), shown(s));
        // Each 5 s step moves to the next bitmap, and after the last one it wraps back to index 0.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertSame(s.bitmaps.get(1), shown(s));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertSame(s.bitmaps.get(0), shown(s));
        s.imageView.performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void idleTimerAndImages() throws Exception {
        // A key press restarts the idle time.
        HomeActivity home = desktop(true, "/files/missing.png /files/screensaver.png");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        home.onUserInteraction();
        // The interaction at 30 s restarts the count. Without it, 75 s in total would already have
        // passed the limit; with it, only 45 s count, and the 16 s below bring that to 61 s.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        assertNull(screensaver(home));
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        Intent intent = screensaver(home);
        assertNotNull(intent);

        // An image the server doesn't have is skipped; the one it has is shown and stays.
        ScreensaverActivity s = Robolectric.buildActivity(ScreensaverActivity.class, intent).setup().get();
        waitFor(() -> shown(s) != null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The missing file produced no bitmap, so after a full 5 s interval the single loaded
        // image is still the one shown.
        assertEquals(1, s.bitmaps.size());
        assertSame(s.bitmaps.get(0), shown(s));

        // Switched off: never.
        HomeActivity off = desktop(false, "/files/screensaver.png");
        // Ten minutes is far past the 60 s timeout, so a null here can only come from the
        // screensaver being switched off.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertNull(screensaver(off));
    }
}
