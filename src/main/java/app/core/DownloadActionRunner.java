package app.core;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;

/**
 * Defers one of two DownloadManager calls with the same actions. mode 0 runs I1; any other value
 * runs l1.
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
                DownloadManager.I1(this.manager, this.actions);
                return;
            default:
                DownloadManager.l1(this.manager, this.actions);
                return;
        }
    }
}
