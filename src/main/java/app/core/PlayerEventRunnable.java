/*
 * Passes a media player event to the current video player, if there is one. In mode 0 the event
 * value is passed to setBufferProgress; otherwise it is a MediaPlayer info code that switches the
 * player's UI state. The buffering start and end events share the static backup state, so the
 * state held before buffering can be restored.
 */
package app.core;

import android.media.MediaPlayer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

public final class PlayerEventRunnable implements Runnable {
    public final int mode;
    public final int event;

    /**
     * Buffer-progress mode: the event value is handed to setBufferProgress as is.
     */
    public PlayerEventRunnable(int event) {
        mode = 0;
        this.event = event;
    }

    /**
     * Info-event mode: the event is compared with the MediaPlayer info codes for buffering start,
     * buffering end and rendering start.
     */
    public PlayerEventRunnable(int event, int mode) {
        this.mode = 1;
        this.event = event;
    }

    public void run() {
        if (mode == 0) {
            if (JCVideoPlayerManager.getCurrentJcvd() != null) {
                JCVideoPlayerManager.getCurrentJcvd().setBufferProgress(event);
            }
        } else {
            if (JCVideoPlayerManager.getCurrentJcvd() != null) {
                // The player is fetched once so every check below acts on the same instance.
                JCVideoPlayer player = JCVideoPlayerManager.getCurrentJcvd();
                // On buffering start, saves currentState into BACKUP_PLAYING_BUFFERING_STATE unless it is already buffering.
                if (event == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (player.currentState != JCVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START) {
                        JCVideoPlayer.BACKUP_PLAYING_BUFFERING_STATE = player.currentState;
                        player.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START);
                    }
                } else if (event == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // On buffering end, restores the saved state only if still buffering. It is then reset
                    // to -1, meaning nothing is saved.
                    if (JCVideoPlayer.BACKUP_PLAYING_BUFFERING_STATE != -1) {
                        // If the UI has already left buffering, the backup is dropped and nothing
                        // is restored.
                        if (player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START) {
                            player.setUiWitStateAndScreen(JCVideoPlayer.BACKUP_PLAYING_BUFFERING_STATE);
                        }
                        JCVideoPlayer.BACKUP_PLAYING_BUFFERING_STATE = -1;
                    }
                } else if (event == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // The first rendered frame sets the playing state directly and leaves the
                    // backup untouched.
                    player.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PLAYING);
                }
            }
        }
    }
}
