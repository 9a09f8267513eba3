/*
 * On any MediaPlayer error, hides the home screen's wallpaper video and shows the static wallpaper
 * view instead; both kind values run the same code. Returning true marks the error as handled, so
 * MediaPlayer does not also call its completion listener.
 */
package app.core;

import android.media.MediaPlayer;
import android.view.View;

import com.zenvatro.launcher.home.HomeActivity;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;
    public final HomeActivity activity;

    public MediaErrorListener(HomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        switch(this.kind) {
            case 0: {
                HomeActivity home = this.activity;
                home.wallpaperView.setVisibility(View.VISIBLE);
                home.wallpaperVideo.setVisibility(View.GONE);
                return true;
            }
            default: {
                HomeActivity home = this.activity;
                home.wallpaperView.setVisibility(View.VISIBLE);
                home.wallpaperVideo.setVisibility(View.GONE);
                return true;
            }
        }
    }
}
