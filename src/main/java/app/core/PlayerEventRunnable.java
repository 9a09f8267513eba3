package app.core;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Mode 0 forwards event as buffer progress; mode 1 treats it as an event code.
 */
public final class PlayerEventRunnable implements Runnable {
    public final int mode;
    public final int event;

    public PlayerEventRunnable(int event) {
        mode = 0;
        this.event = event;
    }

    /**
     * Sets mode 1 whatever value is passed.
     */
    public PlayerEventRunnable(int event, int mode) {
        this.mode = 1;
        this.event = event;
    }

    public void run() {
        if (mode == 0) {
            if (PlayerRegistry.getCurrentPlayer() != null) {
                PlayerRegistry.getCurrentPlayer().setBufferProgress(event);
            }
        } else {
            if (PlayerRegistry.getCurrentPlayer() != null) {
                JCVideoPlayer player = PlayerRegistry.getCurrentPlayer();
                int localEvent = event;
                // On 701, saves player.l1 into IIIlI unless l1 is already 4.
                if (localEvent == 701) {
                    if (player.l1 != 4) {
                        JCVideoPlayer.IIIlI = player.l1;
                        player.l1I();
                    }
                } else if (localEvent == 702) {
                    // On 702, restores the saved value only if l1 is still 4. IIIlI is then reset
                    // to -1, meaning nothing is saved.
                    if (JCVideoPlayer.IIIlI != -1) {
                        if (player.l1 == 4) {
                            player.setState(JCVideoPlayer.IIIlI);
                        }
                        JCVideoPlayer.IIIlI = -1;
                    }
                } else if (localEvent == 3) {
                    player.IIll();
                }
            }
        }
    }
}
