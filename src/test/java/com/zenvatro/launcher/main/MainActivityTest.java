/*
 * Tests MainActivity's browse screen on a 1920×1080 dp configuration: which cards it shows, what
 * clicking them starts and how selecting an item changes the background. cards() walks the view
 * tree to index each ImageCardView by its title, and the tests use that index to click or focus
 * cards by their visible names. Only the background test starts a TestServer, and tearDown stops
 * it only when one was started.
 */
package com.zenvatro.launcher.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.OnItemViewSelectedListener;

import app.core.MediaItem;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.TestServer;
import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.store.AppStoreActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp")
public class MainActivityTest {
    TestServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Depth-first over the view tree; a later card with the same title replaces an earlier one,
     * and a card with no title is keyed as the string null.
     */
    static void cards(View view, Map<String, ImageCardView> out) {
        if (view instanceof ImageCardView) {
            out.put(String.valueOf(((ImageCardView) view).getTitleText()), (ImageCardView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsAppAndFunctionCardsAndOpensThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, ImageCardView> cards = new HashMap<>();
        cards(activity.getWindow().getDecorView(), cards);

        // The launcher itself is a launchable app.
        ImageCardView app = cards.get(activity.getString(R.string.app_name));
        // The titles found become the failure message, so a missing card shows which titles did
        // exist.
        assertNotNull(cards.keySet().toString(), app);
        assertNotNull(app.getMainImage());
        assertTrue(cards.containsKey("应用卸载"));
        assertNotNull(cards.get("应用商店").getMainImage());

        app.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        cards.get("应用商店").performClick();
        assertEquals(AppStoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectionSetsMediaImageAsBackgroundElseClearsIt() throws Exception {
        server = TestServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaItem media = new MediaItem();
        // Media URLs are absolute, so the server's base address is prepended to the file path.
        media.url = server.url() + "/files/wallpaper.png";

        OnItemViewSelectedListener listener = activity.browseFragment.getOnItemViewSelectedListener();
        // Only the item argument is needed here; the viewholder and row arguments are passed as
        // null.
        listener.onItemSelected(null, media, null, null);
        TestServer.waitFor(() -> activity.backgroundManager.getDrawable() != null);
        // getBitmap is called by reflection on the drawable; a Bitmap result shows the image was
        // decoded and set as the background.
        assertTrue(ReflectionHelpers.callInstanceMethod(activity.backgroundManager.getDrawable(), "getBitmap") instanceof Bitmap);

        Map<String, ImageCardView> cards = new HashMap<>();
        cards(activity.getWindow().getDecorView(), cards);
        cards.get("应用商店").requestFocus();
        // Focusing a card that is not a media item clears the background at once, without any
        // wait.
        assertNull(activity.backgroundManager.getDrawable());

        // Selected again, the image comes from the engine's cache (the server is gone).
        server.stop();
        listener.onItemSelected(null, media, null, null);
        TestServer.waitFor(() -> activity.backgroundManager.getDrawable() != null);
    }
}
