package app.core;

import android.content.DialogInterface;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Click listener for dialogs shown by a {@link JCVideoPlayerStandard}.
 */
public final class VideoPlayerClickListener implements DialogInterface.OnClickListener {

    public final int mode; // selects which of the two button actions this listener performs
    public final JCVideoPlayerStandard player;

    public VideoPlayerClickListener(JCVideoPlayerStandard player, int mode) {
        this.mode = mode;
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Mode 0 dismisses, starts the video and sets the static WIFI_TIP_DIALOG_SHOWED flag. Any other
        // mode dismisses, and clears the fullscreen layout only when the player is fullscreen.
        switch (mode) {
            case 0:
                dialog.dismiss();
                player.startVideo();
                JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
                break;
            default:
                dialog.dismiss();
                if (player.currentScreen == JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                    dialog.dismiss();
                    player.clearFullscreenLayout();
                }
                break;
        }
    }
}
