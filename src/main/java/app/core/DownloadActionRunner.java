package app.core;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;

/**
 * Defers one of two DownloadManager steps with the same actions. mode 0 hands each action to the
 * manager; any other value stores them.
 */
public final class DownloadActionRunner implements Runnable {

    public final int mode;
    public final DownloadManager manager;
    public final DownloadAction[] actions;

    public DownloadActionRunner(DownloadManager downloadManager, DownloadAction[] downloadActionArr, int i) {
        this.mode = i;
        this.manager = downloadManager;
        this.actions = downloadActionArr;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                for (DownloadAction action : this.actions) this.manager.handleAction(action);
                return;
            default:
                DownloadManager.saveActions(this.manager, this.actions);
                return;
        }
    }
}
