/*
 * Starts MediaDetailsActivity with a MediaItem under the "Media" extra, whose image and source
 * URLs point at files the test server serves. It then inspects the details fragment's first row,
 * its background and the visible views. The first test waits for both the poster and the
 * background to load, then clicks the play action and expects VideoActivity to be started with the
 * item. The second test gives no sources and a missing image, expects no actions, and finds the
 * poster's Glide request so it can wait until that request ends.
 */
package com.zenvatro.launcher.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.DetailsOverviewRow;

import app.core.Target;
import app.core.MediaItem;
import app.core.PosterLoadListener;
import app.core.SingleRequest;

import com.bumptech.glide.Glide;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.TestServer;
import com.zenvatro.launcher.video.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailsTest {
    TestServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * URLs are built from server.url(), so the server must already be started; both tests call
     * TestServer.start before media.
     */
    MediaItem media(String image, String... sources) {
        MediaItem media = new MediaItem();
        media.title = "大堂导览";
        media.description = "酒店大堂与设施介绍";
        media.url = server.url() + image;
        for (String s : sources) {
            media.sources.add(server.url() + s);
        }
        return media;
    }

    /**
     * Depth-first search that returns the first shown TextView, in child order, whose text equals
     * the given string exactly; hidden views are skipped and null means no match.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    MediaDetailsActivity start(MediaItem media) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaDetailsActivity.class).putExtra("Media", media);
        return Robolectric.buildActivity(MediaDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsItemWithPosterAndBackgroundAndPlaysIt() throws Exception {
        server = TestServer.start();
        MediaDetailsActivity activity = start(media("/files/icon.png", "/files/lobby.mp4"));
        MediaDetailsFragment fragment = (MediaDetailsFragment) activity.getFragmentManager().findFragmentById(R.id.details_fragment);
        DetailsOverviewRow row = (DetailsOverviewRow) fragment.rowsAdapter.get(0);

        // The poster and the background load separately, so the wait holds until both drawables
        // are set.
        TestServer.waitFor(() -> row.getImageDrawable() != null && fragment.backgroundManager.getDrawable() != null);
        assertNotNull(((BitmapDrawable) row.getImageDrawable()).getBitmap());
        // The background is centre-cropped to the screen.
        Bitmap background = ReflectionHelpers.callInstanceMethod(fragment.backgroundManager.getDrawable(), "getBitmap");
        assertEquals(fragment.displayMetrics.widthPixels, background.getWidth());
        assertEquals(fragment.displayMetrics.heightPixels, background.getHeight());
        assertNotNull(find(activity.getWindow().getDecorView(), "酒店大堂与设施介绍"));

        find(activity.getWindow().getDecorView(), "播放").performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The "Video" extra is expected to carry a MediaItem with the same url as the fragment's
        // item.
        assertEquals(fragment.media.url, ((MediaItem) play.getParcelableExtra("Video")).url);
    }

    @Test
    public void itemWithoutSourcesOrImageShowsNoPlayActionNorPoster() throws Exception {
        server = TestServer.start();
        MediaDetailsActivity activity = start(media("/files/missing.png"));
        MediaDetailsFragment fragment = (MediaDetailsFragment) activity.getFragmentManager().findFragmentById(R.id.details_fragment);
        DetailsOverviewRow row = (DetailsOverviewRow) fragment.rowsAdapter.get(0);
        // With no sources the row's actions adapter is empty, which means no play action is shown.
        assertEquals(0, row.getActionsAdapter().size());

        SingleRequest poster = null;
        // Every target of the activity's request manager is scanned and the request of the last
        // PosterLoadListener target is kept; if none exists poster stays null and the wait below
        // throws.
        for (Target target : Glide.getRetriever(activity).get(activity).targets) {
            poster = target instanceof PosterLoadListener ? (SingleRequest) target.getRequest() : poster;
        }
        // A final copy lets the lambda capture the request; the wait polls its status field until
        // it equals 5, after which the row must still have no image.
        SingleRequest failed = poster;
        TestServer.waitFor(() -> failed.status == 5);
        assertNull(row.getImageDrawable());
    }
}
