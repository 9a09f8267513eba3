package com.baidu.cyberplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenvatro.launcher.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.PlayerState;
import app.core.PlaybackController;
import app.core.WeakInfoListener;
import app.core.YuvRenderer;

/**
 * Baidu's player controller and GL render thread, on the stand-in player back end (no vendor
 * decoder). The view is never attached, so no licence request is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void controllerPreparesASourceAndSeeksToThePendingPosition() {
        BVideoView view = new BVideoView(RuntimeEnvironment.getApplication());
        int[] prepared = {0};
        view.mOnPreparedListener = () -> prepared[0]++;
        view.mPendingSeek = 12.5;
        PlayerController controller = view.mController;
        controller.setDataSource("http://127.0.0.1:9/live.m3u8", new CyberPlayerSurface());
        assertEquals(PlayerState.PLAYER_INIT, view.mPlayerState);
        // A network source also gets buffering and progress reports.
        assertSame(controller, controller.mBackend.mBufferingListener);

        ShadowLooper.idleMainLooper();
        assertEquals(PlayerState.PLAYER_PREPARED, view.mPlayerState);
        assertEquals(1, prepared[0]);
        assertTrue(view.mPrepared);
        assertEquals(12.5, controller.getCurrentPosition(), 0);
        controller.seekTo(30);
        assertEquals(30, controller.getCurrentPosition(), 0);
    }

    @Test
    public void controllerRules() {
        BVideoView view = new BVideoView(RuntimeEnvironment.getApplication());
        PlayerController controller = view.mController;
        List<String> events = new ArrayList<>();
        view.mOnErrorListener = (what, extra) -> events.add("error " + what) && true;
        view.mOnInfoListener = (what, extra) -> events.add("info " + what);
        view.mOnCompletionListener = () -> events.add("completion");

        // Not prepared: seeks are dropped and the position is 0.
        controller.seekTo(5);
        assertEquals(0, controller.getCurrentPosition(), 0);
        // Only decode modes 1 and 2; anything else is 2.
        controller.setDecodeMode(7);
        assertEquals(2, controller.mDecodeMode);

        // A local file is not a network source: no buffering reports.
        controller.setDataSource("/sdcard/movie.mp4", new CyberPlayerSurface());
        assertNull(controller.mBackend.mBufferingListener);
        ShadowLooper.idleMainLooper();
        controller.setDecodeMode(1);
        assertEquals(1, controller.mBackend.mMode);

        // While buffering, the position before buffering is reported.
        controller.mBackend.mCore.seekTo(40);
        assertEquals(40, controller.getCurrentPosition(), 0);
        controller.dispatchInfo(701, 0);
        controller.mBackend.mCore.seekTo(50);
        assertEquals(40, controller.getCurrentPosition(), 0);
        controller.dispatchInfo(702, 0);
        assertEquals(50, controller.getCurrentPosition(), 0);

        // Without the native core, a source fails with -1100 and completes to idle.
        CyberPlayerCore.sLoadFailed = true;
        try {
            controller.setDataSource("/sdcard/movie.mp4", new CyberPlayerSurface());
        } finally {
            CyberPlayerCore.sLoadFailed = false;
        }
        assertEquals(PlayerState.PLAYER_IDLE, view.mPlayerState);
        assertFalse(view.mPrepared);
        assertEquals("[info 701, info 702, error -1100, completion]", events.toString());
    }

    @Test
    public void decodeModeBeforeAnySourceIsOnlyStored() {
        // No source yet, so no backend: the controller is idle and keeps the mode for setDataSource.
        PlayerController controller = new PlayerController();
        controller.setDecodeMode(1);
        assertEquals(1, controller.mDecodeMode);
    }

    @Test
    public void weakInfoListenerForwardsEachState() {
        PlaybackController handler = new PlaybackController();
        List<Integer> states = new ArrayList<>();
        handler.stateListener = states::add;
        WeakInfoListener listener = new WeakInfoListener();
        listener.ref = new WeakReference<>(handler);
        listener.onStateChanged(2);
        listener.onStateChanged(3);
        assertEquals(Arrays.asList(2, 3), states);
    }

    /**
     * The render thread runs queued events on itself. With a surface and a size it starts EGL;
     * Robolectric has no EGL display, so that fails: the thread gives up EGL ownership and exits
     * rather than leaving waiters hanging.
     */
    @Test
    public void glThreadRunsEventsAndExitsWhenEglCannotStart() throws Exception {
        GLRenderView view = new GLRenderView(RuntimeEnvironment.getApplication());
        view.mRenderer = new YuvRenderer();
        GLThread thread = view.mGLThread = new GLThread(new WeakReference<>(view));
        thread.start();
        Thread[] ranOn = new Thread[1];
        synchronized (GLRenderView.sGLThreadManager) {
            thread.mEventQueue.add((Runnable) () -> ranOn[0] = Thread.currentThread());
            GLRenderView.sGLThreadManager.notifyAll();
        }
        TestServer.waitFor(() -> ranOn[0] == thread);
        // Not ready to draw without a surface and a size.
        assertFalse(thread.readyToDraw());

        thread.surfaceCreated();
        thread.onWindowResize(640, 480);
        thread.join(20_000);
        assertTrue(thread.mExited);
        assertFalse(thread.mHasEglContext);
        assertNull(GLRenderView.sGLThreadManager.mEglOwner);
        // Exiting a thread that is gone returns at once; a bad render mode is refused.
        thread.requestExitAndWait();
        try {
            thread.setRenderMode(2);
            throw new AssertionError("render mode 2 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
