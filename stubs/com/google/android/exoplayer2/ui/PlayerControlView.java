/*
 * Stand-in for ExoPlayer's PlayerControlView (com.google.android.exoplayer2.ui),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

public class PlayerControlView extends FrameLayout {
    public long lastProgressUpdate;

    public PlayerControlView(Context context) {
        super(context);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** No player is attached; the time of the update is kept. */
    public void updateProgress() {
        lastProgressUpdate = SystemClock.uptimeMillis();
    }
}
