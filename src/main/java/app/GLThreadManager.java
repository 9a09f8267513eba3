package app;

import com.baidu.cyberplayer.core.GLThread;

import java.lang.reflect.Method;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shared lock and EGL-context ownership of the GL render threads. All members are used under
 * synchronized(this).
 */
public final class GLThreadManager {
    public GLThread mEglOwner;
    public boolean mMultipleGLESContextsAllowed;
    public boolean mGLESVersionCheckComplete;
    public boolean mGLESDriverCheckComplete;
    public int mGLESVersion;

    /** Marks the thread exited, gives up its context ownership and wakes the waiters. */
    public synchronized void threadExiting(GLThread thread) {
        thread.mExited = true;
        if (mEglOwner == thread) {
            mEglOwner = null;
        }
        notifyAll();
    }

    /** From GLES 2.0 (0x20000) on, several contexts may exist at once. */
    public void checkGLESVersion() {
        if (!mGLESVersionCheckComplete) {
            try {
                Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
                mGLESVersion = (Integer) getInt.invoke(null, "ro.opengles.version", 0);
            } catch (Exception e) {
                mGLESVersion = 0;
            }
            if (mGLESVersion >= 0x20000) {
                mMultipleGLESContextsAllowed = true;
            }
            mGLESVersionCheckComplete = true;
        }
    }

    /** Older drivers of the MSM7K family allow a single GLES 1.x context only. */
    public synchronized void checkGLDriver(GL10 gl) {
        if (!mGLESDriverCheckComplete) {
            checkGLESVersion();
            String renderer = gl.glGetString(GL10.GL_RENDERER);
            if (mGLESVersion < 0x20000) {
                mMultipleGLESContextsAllowed = renderer == null || !renderer.startsWith("Q3Dimension MSM7500 ");
                notifyAll();
            }
            mGLESDriverCheckComplete = true;
        }
    }
}
