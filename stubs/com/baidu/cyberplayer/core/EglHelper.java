/*
 * Stand-in for the EGL helper of Baidu cyberplayer's GLRenderView (com.baidu.cyberplayer.core),
 * which no registry serves: an EGL 1.0 display, GLES2 context and window surface for GLThread.
 */
package com.baidu.cyberplayer.core;

import android.opengl.EGL14;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglHelper {
    public WeakReference mGLSurfaceViewWeakRef;
    public EGL10 mEgl;
    public EGLDisplay mEglDisplay;
    public EGLConfig mEglConfig;
    public EGLContext mEglContext;
    public EGLSurface mEglSurface;

    public void start() {
        mEgl = (EGL10) EGLContext.getEGL();
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mEglDisplay, new int[2])) {
            throw new RuntimeException(formatEglError(mEgl.eglGetError(), "eglInitialize"));
        }
        // RGB565 window config for GLES2.
        int[] attribs = {EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!mEgl.eglChooseConfig(mEglDisplay, attribs, configs, 1, count) || count[0] < 1) {
            throw new RuntimeException(formatEglError(mEgl.eglGetError(), "eglChooseConfig"));
        }
        mEglConfig = configs[0];
        mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
            mEglContext = null;
            throw new RuntimeException(formatEglError(mEgl.eglGetError(), "createContext"));
        }
        mEglSurface = null;
    }

    /** Creates the window surface on the view's holder and makes the context current on it. */
    public boolean createSurface() {
        destroySurface();
        GLRenderView view = (GLRenderView) mGLSurfaceViewWeakRef.get();
        mEglSurface = view == null ? null : mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, view.getHolder(), null);
        if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
            mEglSurface = null;
            return false;
        }
        return mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
    }

    public void destroySurface() {
        if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            mEglSurface = null;
        }
    }

    public static String formatEglError(int error, String function) {
        return function + " failed: 0x" + Integer.toHexString(error);
    }
}
