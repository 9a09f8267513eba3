/*
 * Runs one rendering thread that owns an EGL display, context and surface, and drives the view's
 * renderer through its surface-created, surface-changed and draw-frame callbacks. Caller threads
 * such as surfaceCreated, onWindowResize, setRenderMode and requestExitAndWait set flags under the
 * shared manager's monitor, call notifyAll, and often wait on that same monitor for a reply. Each
 * pass of runRenderLoop first settles queued events and EGL state while holding the lock. It then
 * does the slow GL work (surface creation, renderer calls, buffer swap) after releasing it. When
 * the loop ends, the finally blocks release the surface and context and report the exit to the
 * manager.
 */
package com.baidu.cyberplayer.core;

import android.opengl.GLDebugHelper;
import android.opengl.GLSurfaceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import app.GLThreadManager;
import app.core.LineBufferWriter;

//GL渲染线程，所有状态都在GLRenderView.sGLThreadManager的锁下同步
public final class GLThread extends Thread {
    public boolean mShouldExit;
    public boolean mHaveEglSurface;
    public boolean mShouldReleaseEglContext;
    public EglHelper eglHelper;
    public boolean mHasSurface;
    public boolean mRenderDone;
    public boolean mWaitingForSurface;
    public boolean mExited;
    public boolean mHasEglContext;
    public boolean mSurfaceError;
    /**
     * Runnables queued for the render thread. Each pass takes one from the front and runs it
     * outside the lock before any drawing, so a long queue delays the next frame.
     */
    public final ArrayList mEventQueue = new ArrayList<>();
    /**
     * Starts true so the first pass that has an EGL surface copies mWidth and mHeight and reports
     * them through onSurfaceChanged.
     */
    public boolean mSizeChanged = true;
    public boolean mPreserveEglContext = false;
    public int mWidth = 0;
    public int mHeight = 0;
    /**
     * Starts true so that even in when-dirty mode the first frame draws once; the loop clears it
     * each time it leaves the lock to draw.
     */
    public boolean mRequestRender = true;
    public int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;  //默认为连续渲染模式
    /**
     * Weak reference to the view; every use fetches it again and skips the renderer call when it
     * has been cleared.
     */
    public final WeakReference mGlSurfaceRef;

    public GLThread(WeakReference glSurfaceRef) {
        mGlSurfaceRef = glSurfaceRef;
    }

    @Override
    public final void run() {
        setName("GLThread " + getId());

        try {
            // Both a normal return on mShouldExit and an interrupt end the thread quietly; any
            // other exception still passes through the finally below.
            runRenderLoop();
        } catch (InterruptedException e) {
            // 被中断时正常退出
        } finally {
            //这样就可以保证一定会销毁这种状态
            GLRenderView.sGLThreadManager.threadExiting(this);
        }
    }

    /*
     * 只能在synchronized(GLRenderView.sGLThreadManager)块中调用
     */
    public final void destroySurface() {
        // The mHaveEglSurface guard makes repeated calls harmless, which the cleanup in
        // runRenderLoop's finally block relies on.
        if (mHaveEglSurface) {
            mHaveEglSurface = false;
            eglHelper.destroySurface();
        }
    }

    //销毁EGL上下文并释放显示连接，同时放弃上下文的持有权
    public final void destroyEglContext() {
        // Does nothing unless this thread holds a context, so a second call is harmless. The
        // context is destroyed only while the view is still reachable, but the reference is
        // cleared and the display terminated either way. notifyAll needs the manager's monitor, so
        // callers must hold that lock. The notifyAll wakes threads waiting on ownership, such as
        // one that asked this thread to release.
        if (mHasEglContext) {
            EglHelper helper = eglHelper;
            if (helper.mEglContext != null) {
                GLRenderView view = (GLRenderView) helper.mGLSurfaceViewWeakRef.get();
                if (view != null) {
                    EGL10 egl = helper.mEgl;
                    EGLDisplay display = helper.mEglDisplay;
                    EGLContext context = helper.mEglContext;
                    if (!egl.eglDestroyContext(display, context)) {
                        String message = EglHelper.formatEglError(egl.eglGetError(), "eglDestroyContex");
                        throw new RuntimeException(message);
                    }
                }
                helper.mEglContext = null;
            }
            EGLDisplay display = helper.mEglDisplay;
            if (display != null) {
                helper.mEgl.eglTerminate(display);
                helper.mEglDisplay = null;
            }
            mHasEglContext = false;
            GLThreadManager manager = GLRenderView.sGLThreadManager;
            if (manager.mEglOwner == this) {
                manager.mEglOwner = null;
            }
            manager.notifyAll();
        }
    }

	public final void runRenderLoop() throws InterruptedException {
		// A fresh helper per run, sharing the view reference so it can read the view's settings
		// when EGL starts.
		EglHelper helper = new EglHelper();
		helper.mGLSurfaceViewWeakRef = mGlSurfaceRef;
		eglHelper = helper;
		mHasEglContext = false;
		mHaveEglSurface = false;

		// EGL上下文丢失，需要重新创建
		boolean needToReleaseEglSurface = false;
		boolean doRenderNotification = false;
		boolean askedToReleaseEglContext = false;
		GL10 gl = null;
		// These flags carry decisions made under the lock to the GL steps that run after the lock
		// is released; each flag is cleared once its step has run.
		boolean createEglContext = false;
		boolean createEglSurface = false;

		try {
			boolean createGlInterface = false;
			boolean tellRendererSurfaceChanged = false;
			int w = 0;
			int h = 0;
			boolean wantRenderNotification = false;

			while (true) {
				Runnable r = null;

				synchronized (GLRenderView.sGLThreadManager) {
					while (true) {
						if (mShouldExit) { // 如果需要退出了，在这里退出
							return;
						}

						// 去取出已经放进入的事件
						if (!mEventQueue.isEmpty()) {
							r = (Runnable) mEventQueue.remove(0);
							break;
						}

						// 其他线程要求释放EGL上下文
						if (mShouldReleaseEglContext) {
							// askedToReleaseEglContext makes the next ready pass skip reacquiring
							// once, which gives the thread that requested the release a chance to
							// take the context first.
							destroySurface();
							destroyEglContext();
							mShouldReleaseEglContext = false;
							askedToReleaseEglContext = true;
						}

						// Lost EGL context. Cleanup.
						if (needToReleaseEglSurface) {
							destroySurface();
							destroyEglContext();
							needToReleaseEglSurface = false;
						}

						// When the surface is gone, only the EGL surface is dropped and the
						// context is kept. Clearing mSurfaceError lets a surface that failed
						// before be tried again once a new one arrives.
						if (!mHasSurface && !mWaitingForSurface) {
							if (mHaveEglSurface) {
								destroySurface();
							}

							mWaitingForSurface = true;
							mSurfaceError = false;
							GLRenderView.sGLThreadManager.notifyAll();
						}

						// Clearing mWaitingForSurface releases a thread blocked in surfaceCreated.
						if (mHasSurface && mWaitingForSurface) {
							mWaitingForSurface = false;
							GLRenderView.sGLThreadManager.notifyAll();
						}

						// doRenderNotification is set after the first frame at a new size;
						// onWindowResize waits for the mRenderDone flag this sets.
						if (doRenderNotification) {
							mRenderDone = true;
							GLRenderView.sGLThreadManager.notifyAll();
							doRenderNotification = false;
							wantRenderNotification = false;
						}

						if (readyToDraw()) {
							if (!mHasEglContext) {
								if (askedToReleaseEglContext) {
									askedToReleaseEglContext = false;
								} else {
									// 尝试成为EGL上下文的持有者
									boolean acquired = true;
									GLThreadManager manager = GLRenderView.sGLThreadManager;
									GLThread owner = manager.mEglOwner;
									// Another thread holds a context. If the manager does not
									// allow several GLES contexts, this thread asks the owner to
									// release and waits. If several contexts are allowed, acquired
									// stays true and this thread starts its own context without
									// becoming the owner.
									if (owner != this && owner != null) {
										manager.checkGLESVersion();
										if (!manager.mMultipleGLESContextsAllowed) {
											GLThread currentOwner = manager.mEglOwner;
											if (currentOwner != null) {
												currentOwner.mShouldReleaseEglContext = true;
												manager.notifyAll();
											}
											acquired = false;
										}
									} else {
										manager.mEglOwner = this;
										manager.notifyAll();
									}

									if (acquired) {
										// On failure, ownership is handed back and waiters are
										// woken before rethrowing. The exception then ends the
										// loop without the manager still naming this thread as
										// owner.
										try {
											eglHelper.start();
										} catch (RuntimeException t) {
											GLThreadManager releaseManager = GLRenderView.sGLThreadManager;
											if (releaseManager.mEglOwner == this) {
												releaseManager.mEglOwner = null;
											}
											releaseManager.notifyAll();
											throw t;
										}
										mHasEglContext = true;
										manager.notifyAll();
										createEglContext = true;
									}
								}
							}

							// A new EGL surface always brings a new GL interface and an
							// onSurfaceChanged call.
							if (mHasEglContext && !mHaveEglSurface) {
								mHaveEglSurface = true;
								createEglSurface = true;
								createGlInterface = true;
								tellRendererSurfaceChanged = true;
							}

							if (mHaveEglSurface) {
								// Example: a resize to 1280x720 sets mSizeChanged. This step
								// copies 1280 and 720 into w and h, recreates the surface and arms
								// the render notification for the first frame at that size.
								if (mSizeChanged) {
									w = mWidth;
									h = mHeight;
									mSizeChanged = false;
									createEglSurface = true;
									tellRendererSurfaceChanged = true;
									wantRenderNotification = true;
								}

								// Clearing the request means that in when-dirty mode this frame
								// draws and the loop then waits until some caller sets
								// mRequestRender again.
								mRequestRender = false;
								GLRenderView.sGLThreadManager.notifyAll();
								break;
							}
						}

						// By design, this is the only place in a GLThread thread where we wait().
						GLRenderView.sGLThreadManager.wait();
					}
				}

				if (r != null) {
					r.run();
					r = null;
					continue;
				}

				if (createEglSurface) {
					// On failure the surface error makes readyToDraw false, so the loop waits
					// instead of retrying every pass. createEglSurface stays set, so the surface
					// is created again once the surface is replaced.
					if (!eglHelper.createSurface()) {
						GLThreadManager manager = GLRenderView.sGLThreadManager;
						synchronized (manager) {
							mSurfaceError = true;
							manager.notifyAll();
							continue;
						}
					}
					createEglSurface = false;
				}

				if (createGlInterface) {
					GL glInterface = eglHelper.mEglContext.getGL();
					GLRenderView helperView = (GLRenderView) eglHelper.mGLSurfaceViewWeakRef.get();
					if (helperView != null) {
						int debugFlags = helperView.mDebugFlags;
						// 按调试标志包装GL接口：1检查GL错误，2记录GL调用
						if ((debugFlags & (GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS)) != 0) {
							// A null writer turns off call logging.
							glInterface = GLDebugHelper.wrap(glInterface,
									(debugFlags & GLSurfaceView.DEBUG_CHECK_GL_ERROR) != 0 ? GLDebugHelper.CONFIG_CHECK_GL_ERROR : 0,
									(debugFlags & GLSurfaceView.DEBUG_LOG_GL_CALLS) != 0 ? new LineBufferWriter() : null);
						}
					}
					gl = (GL10) glInterface;

					// checkGLDriver receives the interface after any debug wrapping.
					GLRenderView.sGLThreadManager.checkGLDriver(gl);
					createGlInterface = false;
				}

				// The order is onSurfaceCreated, then onSurfaceChanged, then onDrawFrame. So a
				// renderer always sees a new context before the size that goes with it.
				if (createEglContext) {
					GLRenderView view = (GLRenderView) mGlSurfaceRef.get();
					if (view != null) {
						view.mRenderer.onSurfaceCreated(gl);
					}
					createEglContext = false;
				}

				if (tellRendererSurfaceChanged) {
					GLRenderView view = (GLRenderView) mGlSurfaceRef.get();
					if (view != null) {
						view.mRenderer.onSurfaceChanged(gl, w, h);
					}
					tellRendererSurfaceChanged = false;
				}

				GLRenderView view = (GLRenderView) mGlSurfaceRef.get();
				if (view != null) {
					view.mRenderer.onDrawFrame(gl);
				}

				// 未要求保留且设置了WindowSurface工厂时，不交换缓冲区
				if (!mPreserveEglContext && GLRenderView.mEGLWindowSurfaceFactory != null) {
					continue;
				}

				int swapError;
				// A failed swap is turned into an EGL error code so one switch handles every
				// outcome.
				if (!eglHelper.mEgl.eglSwapBuffers(eglHelper.mEglDisplay, eglHelper.mEglSurface)) {
					swapError = eglHelper.mEgl.eglGetError();
				} else {
					swapError = EGL10.EGL_SUCCESS;
				}
				switch (swapError) {
				case EGL10.EGL_SUCCESS:
					break;
				case EGL11.EGL_CONTEXT_LOST:
					// 上下文丢失后需要重新创建EGL上下文
					needToReleaseEglSurface = true;
					break;
				default:
					// Other errors typically mean that the current surface
					// is bad, probably because the SurfaceView surface has
					// been destroyed, but we haven't been notified yet.
					EglHelper.formatEglError(swapError, "eglSwapBuffers");

					GLThreadManager manager = GLRenderView.sGLThreadManager;
					synchronized (manager) {
						// The surface error stops drawing until the surface is reported lost and
						// then created again.
						mSurfaceError = true;
						manager.notifyAll();
					}
					break;
				}

				// 尺寸变化后的首帧绘制完成，通知等待的线程
				if (wantRenderNotification) {
					// The flag is acted on at the start of the next locked pass, before the next
					// frame is chosen.
					doRenderNotification = true;
				}
			}
		} finally {
			/*
			 * clean-up everything...
			 */
			synchronized (GLRenderView.sGLThreadManager) {
				// Runs on every exit, including exceptions. Both calls do nothing if their
				// resource is already released.
				destroySurface();
				destroyEglContext();
			}
		}
	}

    public final boolean readyToDraw() {
        // Example: a surface sized 0x0 never draws until a resize gives positive sizes. In
        // when-dirty mode a frame also needs mRequestRender.
        return mHasSurface && !mSurfaceError && mWidth > 0 && mHeight > 0
                && (mRequestRender || mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Called from another thread: it stores the new size, requests a frame and blocks until that
     * frame is drawn, the thread exits, or the EGL surface or readiness is lost. An interrupt only
     * restores the interrupt flag; the wait goes on.
     */
    public final void onWindowResize(int w, int h) {
        GLThreadManager manager = GLRenderView.sGLThreadManager;
        synchronized (manager) {
            mWidth = w;
            mHeight = h;
            mSizeChanged = true;
            mRequestRender = true;
            mRenderDone = false;
            manager.notifyAll();

            // 等待新尺寸下的一帧绘制完成
            while (!mExited && !mRenderDone && mHasEglContext && mHaveEglSurface && readyToDraw()) {
                try {
                    GLRenderView.sGLThreadManager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** The view's surface exists: waits until the render thread has seen it or has exited. */
    public final void surfaceCreated() {
        GLThreadManager manager = GLRenderView.sGLThreadManager;
        synchronized (manager) {
            mHasSurface = true;
            manager.notifyAll();
            // An interrupt restores the flag and the wait continues, so this returns only after
            // the loop has seen the surface or the thread has exited.
            while (mWaitingForSurface && !mExited) {
                try {
                    GLRenderView.sGLThreadManager.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public final void setRenderMode(int renderMode) {
        // Accepts only the range RENDERMODE_WHEN_DIRTY through RENDERMODE_CONTINUOUSLY. The
        // notifyAll wakes the loop, so a switch to continuous mode starts drawing at once.
        if ((renderMode < GLSurfaceView.RENDERMODE_WHEN_DIRTY) || (renderMode > GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
            throw new IllegalArgumentException("renderMode");
        }
        GLThreadManager manager = GLRenderView.sGLThreadManager;
        synchronized (manager) {
            mRenderMode = renderMode;
            manager.notifyAll();
        }
    }

    public final void requestExitAndWait() {
        // don't call this from GLThread thread or it is a guaranteed
        // deadlock!
        GLThreadManager manager = GLRenderView.sGLThreadManager;
        synchronized (manager) {
            mShouldExit = true;
            manager.notifyAll();
            // mExited is read under the lock. The loop returns on mShouldExit at its next locked
            // pass, and run's finally then reports the exit.
            while (!mExited) {
                try {
                    GLRenderView.sGLThreadManager.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
