/*
 * Stand-in for Baidu cyberplayer's player back end (com.baidu.cyberplayer.core), which no registry
 * serves. The vendor decoder is not rebuilt: message 0 of mHandler "prepares" at once and reports
 * back to the controller. States: 1 source set, 2 preparing, 3 prepared, 4 started.
 */
package com.baidu.cyberplayer.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class PlayerBackend {
    public int mState;
    public int mMode;
    public CyberPlayerSurface mDisplay;
    public String mDataSource;
    public MediaPlayer mMediaPlayer;
    public CyberPlayerCore mCore = new CyberPlayerCore();
    public PlayerController mCompletionListener;
    public PlayerController mErrorListener;
    public PlayerController mInfoListener;
    public PlayerController mPreparedListener;
    public PlayerController mSeekListener;
    public PlayerController mBufferingListener;
    public PlayerController mProgressListener;

    public final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 0 && mState == 1) {
            mState = 2;
            mCore.mSource = mDataSource;
            mState = 3;
            if (mPreparedListener != null) {
                mPreparedListener.handlePrepared(this);
            }
        }
        return true;
    });

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setDisplay(CyberPlayerSurface display) {
        mDisplay = display;
    }

    public void notifyPrepared() {
        mState = 4;
        CyberPlayerCore.sStarted = true;
    }
}
