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
        // Mode 0 dismisses, calls I1I1I and sets the static JCVideoPlayer.IlIII flag. Any other
        // mode dismisses, and calls oO only when the player's O0 is 2.
        switch (mode) {
            case 0:
                dialog.dismiss();
                player.I1I1I();
                JCVideoPlayer.IlIII = true;
                break;
            default:
                dialog.dismiss();
                if (player.O0 == 2) {
                    dialog.dismiss();
                    player.oO();
                }
                break;
        }
    }
}
