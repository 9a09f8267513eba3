/*
 * Stand-in for Baidu cyberplayer's CyberPlayerSurface (com.baidu.cyberplayer.core), which no
 * registry serves: the frame and renderers a decoded picture goes through, with only the members
 * the project's renderers use. mUseYuv picks the GLES2 YUV renderer, else the GL10 RGB565 one.
 */
package com.baidu.cyberplayer.core;

import android.view.Surface;

import java.nio.ByteBuffer;

import app.core.GLRenderer;
import app.core.YuvRenderer;

public class CyberPlayerSurface {
    public boolean mUseYuv;
    public YuvRenderer mYuvRenderer;
    public GLRenderer mGLRenderer;
    public int mVideoWidth;
    public int mVideoHeight;
    /** The current decoded frame. */
    public ByteBuffer mFrameBuffer;
    /** The Surface a hardware decoder renders into (built on the renderer's SurfaceTexture). */
    public Surface mSurface;
    public GLRenderView mView;

    /** Asks the view's render thread for a frame. */
    public void requestRender() {
        if (mView != null) {
            mView.requestRender();
        }
    }
}
