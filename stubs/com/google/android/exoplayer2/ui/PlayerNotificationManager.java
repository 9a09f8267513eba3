/*
 * Stand-in for ExoPlayer's PlayerNotificationManager (com.google.android.exoplayer2.ui),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.ui;

import android.graphics.Bitmap;

public class PlayerNotificationManager {
    public Bitmap largeIcon;

    /** Receives a bitmap loaded for the notification. */
    public static final class BitmapCallback {
        public PlayerNotificationManager manager;

        /** Puts the bitmap into the notification. */
        public void onBitmap(Bitmap bitmap) {
            manager.largeIcon = bitmap;
        }
    }
}
