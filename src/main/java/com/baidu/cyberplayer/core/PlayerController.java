/*
 * Sits between the UI view and a player backend: it sets the backend up for a URL, passes backend
 * callbacks on to the view's listeners and handler, and answers position, duration and seek
 * queries. setDataSource must come first. It stops what the backend was doing, registers this
 * object as the backend's listeners, and starts the backend by posting message 0 to its handler.
 * The prepared callback moves mPlayerState from PLAYER_INIT to PLAYER_PREPARED, and errors or
 * completion put it back to PLAYER_IDLE. Queries and seeks act only in the prepared state.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;

import app.core.CompletionListener;
import app.core.PlayerLog;
import app.ErrorListener;
import app.InfoListener;
import app.core.OnPreparedListener;
import app.core.CacheEvent;
import app.VideoHost;
import app.PlayerState;

/**
 * 播放器控制逻辑。
 */
public final class PlayerController {
    public CyberPlayerSurface mSurface;  //纹理的封装类
    public PlayerBackend mBackend;  //播放器后端实现
    public String mUrl;  //原始播放地址
    /**
     * Holds the last position read while not buffering. getCurrentPosition returns it during
     * buffering, so the shown position holds still.
     */
    public double mCachedPosition;  //缓冲时返回的上次播放位置
    public boolean mBuffering;  //当前是否在缓冲
    public int mDecodeMode;  //当前解码模式
    public PlayerState mPlayerState = PlayerState.PLAYER_IDLE;  //播放器状态
    /**
     * Static, so shared by all controllers; handleCompletion turns it off again.
     */
    public static boolean sStreamingEnabled = false;  //为true时所有地址都按网络地址处理

    public Context mContext;
    public VideoHost mVideoView;  //UI层传过来的回调类

    public static boolean isNetworkUrl(String url) {
        if (url == null) {
            return false;
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtsp://") || url.startsWith("rtmp://")
                || sStreamingEnabled) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The URL and surface are stored before the backend check, so they are kept even when no
     * backend exists yet.
     */
    public final void setDataSource(String url, CyberPlayerSurface surface) {
        mUrl = url;
        mSurface = surface;
        PlayerBackend backend = mBackend;
        if (backend == null) {
            return;
        }
        // When the core's load-failure flag is set, the view gets error -1100 and then a
        // completion, and the backend is left untouched.
        if (CyberPlayerCore.sLoadFailed) {
            dispatchError(-1100, 0);
            handleCompletion();
            return;
        }
        //停止当前正在播放的视频
        if (backend.mState == 2) {
            // Message 0 is the start message posted at the end of this method. Removing it drops a
            // start that is still queued.
            backend.mHandler.removeMessages(0);
        }
        MediaPlayer mediaPlayer = backend.mMediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        CyberPlayerCore core = backend.mCore;
        if (core != null) {
            // If the core's shared state is already 1, only native resources are released.
            // Otherwise playback stops and the stop flag is set. A thread waiting on sLock is
            // woken, resources are released, and the shared state returns to 1 with the stop flag
            // cleared.
            if (CyberPlayerCore.sState == 1) {
                core.releaseNative();
            } else {
                core.stopPlayback();
                Object lock = CyberPlayerCore.sLock;
                synchronized (lock) {
                    CyberPlayerCore.sStopRequested = true;
                    lock.notify();
                }
                core.releaseNative();
                CyberPlayerCore.sStarted = false;
                core.mSource = null;
                CyberPlayerCore.sState = 1;
                CyberPlayerCore.sStopRequested = false;
                core.mResetTime = System.currentTimeMillis();
            }
        }
        // The backend is put back to state 1 before the mode, display and listeners are set for
        // the new source.
        backend.mState = 1;
        mBackend.setMode(mDecodeMode);
        mBackend.setDisplay(mSurface);
        PlayerBackend listenerBackend = mBackend;
        listenerBackend.mCompletionListener = this;
        listenerBackend.mErrorListener = this;
        listenerBackend.mInfoListener = this;
        listenerBackend.mPreparedListener = this;
        listenerBackend.mSeekListener = this;

        try {
            if (mUrl != null) {
                listenerBackend.mDataSource = mUrl;  //设置DataSource
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Network and p2p URLs also get buffering and progress callbacks. Local paths instead may
        // have a stored string decrypted and handed to the core.
        if (isNetworkUrl(mUrl) || (mUrl != null && mUrl.startsWith("p2p://"))) {
            //如果是远程视频，则需要添加一些监听
            mBackend.mBufferingListener = this;  //缓冲区的处理回调
            mBackend.mProgressListener = this;  //更新进度
        } else if (mUrl != null && (mUrl.startsWith("file://") || mUrl.startsWith("/"))) { //如果是本地文件，则进行解密
            PlayerLog.log("isLocalFile=" + mUrl);

            String decryptKey = mUrl.replace("file://", "");
            String encryptedStr = mContext.getSharedPreferences(
                    "__cyberplayer_dl_sec", Context.MODE_PRIVATE).getString(decryptKey, null);
            if (encryptedStr != null) {
                try {
                    // The decryption class is loaded by reflection. If it is missing or fails, the
                    // exception is only logged and setup goes on without a decrypted source.
                    Class<?> decryptClazz = Class
                            .forName("com.baidu.cyberplayer.download.LocalHlsSec");
                    Method decryptMethod = decryptClazz.getMethod("decryptStr",
                            Context.class, String.class);
                    String decryptedStr = (String) decryptMethod.invoke(null,
                            mContext, encryptedStr);
                    if (decryptedStr != null && decryptedStr.length() > 0) {
                        CyberPlayerCore decryptCore = mBackend.mCore;
                        if (decryptCore != null) {
                            decryptCore.setDecryptedSource(decryptedStr);
                        }
                    }
                } catch (Exception e) {
                    StringWriter writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    PlayerLog.log("\n" + writer.toString());
                }
            }
        }

        try {
            // Posting message 0 starts the backend on its handler's looper, so this returns before
            // preparation finishes.
            mBackend.mHandler.sendEmptyMessage(0);  //执行后端代码
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mPlayerState = PlayerState.PLAYER_INIT;  //更新当前状态

        ((BVideoView) mVideoView).setPlayerState(mPlayerState);  //向UI层更新当前状态
    }

    /**
     * Returns the listener's result, or false when there is no view or no error listener. The
     * view's started flag and current source are cleared before the listener runs.
     */
    public final boolean dispatchError(int what, int extra) {
        mPlayerState = PlayerState.PLAYER_IDLE;
        boolean ret = false;
        if (mVideoView != null) {
            ((BVideoView) mVideoView).setPlayerState(mPlayerState);
            BVideoView view = (BVideoView) mVideoView;
            view.mStarted = false;
            view.mCurrentSource = null;
            ErrorListener errorListener = view.mOnErrorListener;
            if (errorListener != null) {
                ret = errorListener.onError(what, extra);
            }
        }
        return ret;
    }

    public final void dispatchInfo(int what, int extra) {
        // Buffering start and end update mBuffering and post message 5 with a cache event to the
        // view's handler. Every code, these two included, then reaches the info listener.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBuffering = true;
            if (mVideoView != null) {
                Handler handler = ((BVideoView) mVideoView).mHandler;
                if (handler != null) {
                    Message message = new Message();
                    message.what = 5;
                    message.obj = CacheEvent.CACHE_START;
                    handler.sendMessage(message);
                }
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mBuffering = false;
            if (mVideoView != null) {
                Handler handler = ((BVideoView) mVideoView).mHandler;
                if (handler != null) {
                    Message message = new Message();
                    message.what = 5;
                    message.obj = CacheEvent.CACHE_END;
                    handler.sendMessage(message);
                }
            }
        }
        if (mVideoView != null) {
            InfoListener infoListener = ((BVideoView) mVideoView).mOnInfoListener;
            if (infoListener != null) {
                infoListener.onInfo(what, extra);
            }
        }
    }

    /**
     * Returns 0.0 unless the controller is prepared. While buffering it returns the cached value
     * instead of the new reading, and the cache is updated only outside buffering.
     */
    public final double getCurrentPosition() {
        PlayerBackend backend = mBackend;
        double pts = 0.0;
        if (backend != null && mPlayerState == PlayerState.PLAYER_PREPARED) {
            if (backend.mState == 4) {
                if (backend.mState == 0) {
                    MediaPlayer mediaPlayer = backend.mMediaPlayer;
                    if (mediaPlayer != null) {
                        pts = mediaPlayer.getCurrentPosition();
                    }
                } else {
                    CyberPlayerCore core = backend.mCore;
                    if (core != null) {
                        pts = core.getCurrentPosition();
                    }
                }
            }
            if (mBuffering) {  //如果正在缓冲，返回缓冲前的位置
                return mCachedPosition;
            }
            mCachedPosition = pts;
        }
        return pts;
    }

    public final double getDuration() {
        PlayerBackend backend = mBackend;
        double duration = 0.0;
        if (backend != null && mPlayerState == PlayerState.PLAYER_PREPARED
                && backend.mState == 4) {
            if (backend.mState == 0) {
                MediaPlayer mediaPlayer = backend.mMediaPlayer;
                if (mediaPlayer != null) {
                    // MediaPlayer reports milliseconds, so dividing by 1000.0 gives seconds: 90500
                    // becomes 90.5.
                    duration = mediaPlayer.getDuration() / 1000.0;
                }
            } else {
                CyberPlayerCore core = backend.mCore;
                if (core != null) {
                    duration = core.getDuration();
                }
            }
        }
        return duration;
    }

    /**
     * Ignored unless the controller is prepared and the backend is in state 3 or 4.
     */
    public final void seekTo(double timeSec) {
        PlayerBackend backend = mBackend;
        if (backend != null && mPlayerState == PlayerState.PLAYER_PREPARED
                && (backend.mState == 3 || backend.mState == 4)) {
            if (backend.mState == 0) {
                MediaPlayer mediaPlayer = backend.mMediaPlayer;
                if (mediaPlayer != null) {
                    // Seconds become whole milliseconds by truncation: 12.3456 seeks to 12345.
                    mediaPlayer.seekTo((int) (timeSec * 1000.0));
                }
            } else {
                CyberPlayerCore core = backend.mCore;
                if (core != null) {
                    core.seekTo(timeSec);
                }
            }
        }
    }

    public final void handlePrepared(PlayerBackend backend) {
        // The state is set to prepared first so the pending seek below passes seekTo's prepared
        // check.
        mPlayerState = PlayerState.PLAYER_PREPARED;
        if (mVideoView != null) {
            if (backend.mState == 4) {
                if (backend.mState == 0) {
                    MediaPlayer mediaPlayer = backend.mMediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.getVideoWidth();
                    }
                } else {
                    CyberPlayerCore core = backend.mCore;
                    if (core != null) {
                        core.getVideoWidth();
                    }
                }
            }
            if (backend.mState == 4) {
                if (backend.mState == 0) {
                    MediaPlayer mediaPlayer = backend.mMediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.getVideoHeight();
                    }
                } else {
                    CyberPlayerCore core = backend.mCore;
                    if (core != null) {
                        core.getVideoHeight();
                    }
                }
            }
            ((BVideoView) mVideoView).setPlayerState(mPlayerState);
            BVideoView view = (BVideoView) mVideoView;
            double pendingSeek = view.mPendingSeek;
            // A pending seek of zero or less is ignored.
            if (pendingSeek > 0.0) { //准备好后跳转到预设的位置
                view.mController.seekTo(pendingSeek);
            }
            OnPreparedListener preparedListener = view.mOnPreparedListener;
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
            // mPrepared is set only after the prepared listener returns, and message 14 is posted
            // after that.
            view.mPrepared = true;
            view.mHandler.sendEmptyMessage(14);
        }
        // The backend is notified even when no view is attached.
        backend.notifyPrepared();
    }

    public final void handleCompletion() {
        // The state goes back to idle before the view is told. The view then gets, in order, the
        // completion listener, message 8, a cleared mPrepared flag and message 17.
        mPlayerState = PlayerState.PLAYER_IDLE;

        if (mVideoView != null) {
            ((BVideoView) mVideoView).setPlayerState(mPlayerState);
            BVideoView view = (BVideoView) mVideoView;
            CompletionListener completionListener = view.mOnCompletionListener;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
            Handler handler = view.mHandler;
            handler.sendEmptyMessage(8);
            view.mPrepared = false;
            handler.sendEmptyMessage(17);
        }

        // Reset this global static 'sStreamingEnabled' variable
        sStreamingEnabled = false;
    }

    /**
     * 设置解码模式，只接受1或2，其他值按2处理
     */
    public final void setDecodeMode(int decodeMode) {
        if (decodeMode == 1 || decodeMode == 2) {
            mDecodeMode = decodeMode;
        } else {
            mDecodeMode = 2;
        }

        // While idle the mode is only stored; setDataSource applies it to the backend later.
        if (mPlayerState != PlayerState.PLAYER_IDLE) {
            mBackend.setMode(mDecodeMode);
        }
    }
}
