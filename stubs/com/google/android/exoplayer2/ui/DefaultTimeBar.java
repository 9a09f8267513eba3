/*
 * Stand-in for ExoPlayer's DefaultTimeBar (com.google.android.exoplayer2.ui),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

public class DefaultTimeBar extends View {
    public boolean scrubbing;

    public DefaultTimeBar(Context context) {
        super(context);
    }

    /** Ends scrubbing, without cancelling. */
    public static void stopScrubbing(DefaultTimeBar bar) {
        bar.scrubbing = false;
        bar.setPressed(false);
        bar.invalidate();
    }
}
