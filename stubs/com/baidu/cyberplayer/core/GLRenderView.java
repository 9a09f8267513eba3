/*
 * Stand-in for Baidu cyberplayer's GLRenderView (com.baidu.cyberplayer.core), a GLSurfaceView
 * copy, which no registry serves: the members GLThread and EglHelper use.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.view.SurfaceView;

import app.GLThreadManager;
import app.core.GlRenderer;

public class GLRenderView extends SurfaceView {
    public static final GLThreadManager sGLThreadManager = new GLThreadManager();
    /** Set to a factory to take over window surfaces; none is used here. */
    public static Object mEGLWindowSurfaceFactory;

    public int mDebugFlags;
    public GlRenderer mRenderer;
    public GLThread mGLThread;

    public GLRenderView(Context context) {
        super(context);
    }

    public void requestRender() {
        GLThread thread = mGLThread;
        if (thread != null) {
            synchronized (sGLThreadManager) {
                thread.mRequestRender = true;
                sGLThreadManager.notifyAll();
            }
        }
    }
}
