/*
 * When the player is prepared, sets it to loop with both channels muted, lets the activity size
 * the video view to the player, and starts the activity's wallpaperVideo. Every mode value runs
 * these same steps.
 */
package app.core;

import android.media.MediaPlayer;

import com.zenvatro.launcher.home.HomeActivity;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final int mode;

    public final HomeActivity activity;

    public VideoPreparedListener(HomeActivity homeActivity, int i) {
        this.mode = i;
        activity = homeActivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (mode) {
            case 0:
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0.0f, 0.0f);
                // The size is adjusted before start, so playback begins with the final dimensions.
                activity.adjustVideoSize(mediaPlayer);
                activity.wallpaperVideo.start();
                return;
            default:
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0.0f, 0.0f);
                activity.adjustVideoSize(mediaPlayer);
                activity.wallpaperVideo.start();
        }
    }
}
