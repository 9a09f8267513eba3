/*
 * Stand-in for Baidu cyberplayer's native core (com.baidu.cyberplayer.core), which no registry
 * serves. No native decoder is loaded; it keeps the source, a play position and the video size.
 * sState: 1 = released.
 */
package com.baidu.cyberplayer.core;

public class CyberPlayerCore {
    public static boolean sLoadFailed;
    public static int sState = 1;
    public static final Object sLock = new Object();
    public static boolean sStopRequested;
    public static boolean sStarted;

    public String mSource;
    public String mDecryptedSource;
    public long mResetTime;
    public double mPosition;
    public double mDuration;
    public int mVideoWidth;
    public int mVideoHeight;

    public void releaseNative() {
        sState = 1;
        mPosition = 0;
    }

    public void stopPlayback() {
        sStarted = false;
    }

    public void setDecryptedSource(String source) {
        mDecryptedSource = source;
    }

    public double getCurrentPosition() {
        return mPosition;
    }

    public double getDuration() {
        return mDuration;
    }

    public void seekTo(double timeSec) {
        mPosition = timeSec;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }
}
