package app.core;

import com.google.android.exoplayer2.ui.PlayerControlView;

/**
 * Kind 0 passes the view to PlayerControlView.lI, and any other kind hides the controls.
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
        PlayerControlView.lI(this.controlView);
    }
}
