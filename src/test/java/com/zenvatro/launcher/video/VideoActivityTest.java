/*
 * Drives VideoActivity with a MediaItem under the "Video" extra on a simulated Wi-Fi network. It
 * checks that the JCVideoPlayer starts preparing the given URL and that the first Back only leaves
 * full screen. Pausing releases the player, after which Back finishes the activity.
 */
package com.zenvatro.launcher.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.MediaItem;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void playsUrlBackLeavesFullScreenFirstAndPauseReleases() {
        // On Wi-Fi the player streams without first asking about mobile data.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports a connected Wi-Fi network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MediaItem media = new MediaItem();
        media.url = "http://127.0.0.1:1/files/lobby.mp4";
        media.extra = "大堂导览";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("Video", media);
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity activity = controller.get();
        assertEquals(media.url, activity.videoPlayer.url);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, activity.videoPlayer.currentState);

        activity.videoPlayer.fullscreenButton.performClick();
        // Full screen is a second player held in the manager's second floor, apart from the
        // activity's own player.
        assertEquals(JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, JCVideoPlayerManager.getSecondFloor().currentScreen);
        // The player ignores Back and leaving for 300 ms (wall clock) after it enters or leaves full screen.
        JCVideoPlayer.CLICK_QUIT_FULLSCREEN_TIME -= 300;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNull(JCVideoPlayerManager.getSecondFloor());

        // Leaving full screen set the timestamp again, so it is moved back once more before
        // pausing; otherwise the 300 ms guard could block the release.
        JCVideoPlayer.CLICK_QUIT_FULLSCREEN_TIME -= 300;
        controller.pause();
        // Pausing clears the manager's first floor and returns the player to its normal state.
        assertNull(JCVideoPlayerManager.getFirstFloor());
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, activity.videoPlayer.currentState);
        activity.onBackPressed();
        // With no full-screen player left, Back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
