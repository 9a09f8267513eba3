package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles a playback session's messages on the NetworkWatcher thread that created it; message 102
 * (stop) ends that thread's looper.
 */
public final class PlaybackHandler extends Handler {
    public final NetworkWatcher watcher;

    public PlaybackHandler(NetworkWatcher watcher) {
        super(Looper.myLooper());
        this.watcher = watcher;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 102) {
            getLooper().quit();
        }
    }
}
