package app.core;

import com.google.android.exoplayer2.ui.PlayerControlView;

/**
 * Kind 0 updates the progress of the view, and any other kind hides the controls.
 */
public final class PlayerControlTask implements Runnable {
    public final int kind;
    public final PlayerControlView controlView;

    public PlayerControlTask(PlayerControlView playerControlView, int param) {
        this.kind = param;
        this.controlView = playerControlView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                this.controlView.hide();
                return;
            }
            case 0: 
        }
        this.controlView.updateProgress();
    }
}
