package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;

import com.baidu.cyberplayer.core.CyberPlayerSurface;
import com.baidu.cyberplayer.core.GLRenderView;
import com.baidu.cyberplayer.core.GLThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL drawing can't run here: Robolectric has no GL context (GLES20 calls do nothing, EGL has no
 * display). These tests feed the renderers frames the test makes and check what they compute and
 * hand to GL: the texture layout of the frame, the scale per mode, the quad's vertices and texture
 * coordinates, and the render requests. The GL10 renderer gets a GL10 that records its calls.
 */
@RunWith(RobolectricTestRunner.class)
public class RendererTest {
    static final float E = 1e-4f;

    /** A GL10 that records each call by name and hands out texture id 7. */
    static GL10 recordingGl(List<Object[]> calls) {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, (proxy, m, args) -> {
            calls.add(new Object[]{m.getName(), args});
            if (m.getName().equals("glGenTextures")) {
                ((int[]) args[1])[(int) args[2]] = 7;
            }
            return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
        });
    }

    /** A player surface whose render requests reach a (not started) render thread. */
    static CyberPlayerSurface surface(int width, int height) {
        CyberPlayerSurface surface = new CyberPlayerSurface();
        surface.mVideoWidth = width;
        surface.mVideoHeight = height;
        surface.mView = new GLRenderView(RuntimeEnvironment.getApplication());
        surface.mView.mGLThread = new GLThread(new WeakReference<>(surface.mView));
        surface.mView.mGLThread.mRequestRender = false;
        return surface;
    }

    static float[] floats(FloatBuffer buffer) {
        float[] out = new float[buffer.capacity()];
        buffer.duplicate().position(0);
        for (int i = 0; i < out.length; i++) {
            out[i] = buffer.get(i);
        }
        return out;
    }

    @Test
    public void glRendererDrawsAnUploadedRgbFrame() {
        List<Object[]> calls = new ArrayList<>();
        GL10 gl = recordingGl(calls);
        CyberPlayerSurface surface = surface(640, 480);
        GLRenderer renderer = surface.mGLRenderer = new GLRenderer();
        renderer.onSurfaceCreated(gl);
        renderer.onSurfaceChanged(gl, 1920, 1080);
        new TextureUploader(surface, 0).run();
        // The texture is padded to powers of two (1024x512); the picture's share goes into the
        // texture coordinates of the quad's corners (bottom-left, bottom-right, top-left, top-right).
        assertEquals(7, renderer.textureId);
        assertEquals(1024, renderer.textureWidth);
        assertEquals(512, renderer.textureHeight);
        assertArrayEquals(new float[]{0, 480 / 512f, 640 / 1024f, 480 / 512f, 0, 0, 640 / 1024f, 0},
                floats((FloatBuffer) renderer.meshBuffers.extra), E);

        // Before a frame arrives the renderer only clears.
        calls.clear();
        renderer.onDrawFrame(gl);
        assertFalse(calls.stream().anyMatch(c -> c[0].equals("glDrawElements")));

        surface.mFrameBuffer = ByteBuffer.allocateDirect(640 * 480 * 2);
        new TextureUploader(surface, 1).run();
        assertTrue(renderer.textureReady);
        assertTrue(surface.mView.mGLThread.mRequestRender);
        renderer.onDrawFrame(gl);
        Object[] draw = calls.stream().filter(c -> c[0].equals("glDrawElements")).findFirst().get();
        assertEquals(Arrays.asList(5, 4, 5123), Arrays.asList(((Object[]) draw[1])[0], ((Object[]) draw[1])[1], ((Object[]) draw[1])[2]));
        // Mode 0 (the default) draws the picture at its own pixel size.
        float x = 640 / 1920f, y = 480 / 1080f;
        assertArrayEquals(new float[]{-x, -y, 0, x, -y, 0, -x, y, 0, x, y, 0}, floats((FloatBuffer) renderer.meshBuffers.payload), E);
    }

    @Test
    public void yuvRendererDrawsAnUploadedYuvFrame() {
        YuvRenderer renderer = new YuvRenderer();
        renderer.onSurfaceCreated(null);
        assertNotEquals(0, renderer.programId);
        renderer.onSurfaceChanged(null, 1920, 1080);
        CyberPlayerSurface surface = surface(1279, 720);
        surface.mUseYuv = true;
        surface.mYuvRenderer = renderer;
        // One luminance texture: the Y plane in the top 720 rows of a 1280-wide (32-padded)
        // texture, U and V side by side in the 360 rows below.
        surface.mFrameBuffer = ByteBuffer.allocateDirect(1280 * 1080);
        new TextureUploader(surface, 0).run();
        assertNotEquals(0, renderer.textureId);
        assertEquals(1280, renderer.textureWidth);
        assertEquals(1080, renderer.textureHeight);
        assertEquals(1279 / 1280f, renderer.layoutX, E);
        assertEquals(1 / 1080f, renderer.texelUnit, E);
        assertFalse(renderer.ready);

        new TextureUploader(surface, 1).run();
        assertTrue(renderer.ready);
        assertTrue(surface.mView.mGLThread.mRequestRender);
        renderer.onDrawFrame(null);
        assertTrue(renderer.frameReady);
        // Mode 1 fits a 1279x720 picture into 1920x1080 by its width.
        assertEquals((1080 / 1920f) / (720 / 1279f), renderer.scaleX, E);
        assertEquals(1f, renderer.scaleY, E);
    }

    @Test
    public void videoTextureRendererDrawsDecoderAndYuvFrames() {
        CyberPlayerSurface surface = surface(640, 480);
        VideoTextureRenderer renderer = new VideoTextureRenderer(surface);
        renderer.onSurfaceCreated(null);
        // The decoder renders into a Surface on the renderer's SurfaceTexture.
        assertNotNull(surface.mSurface);
        renderer.onSurfaceChanged(null, 1920, 1080);
        renderer.onFrameAvailable(renderer.surfaceTexture);
        assertTrue(surface.mView.mGLThread.mRequestRender);
        renderer.onDrawFrame(null);
        assertFalse(renderer.frameAvailable);
        assertEquals(0, renderer.drawMode);
        // Mode 2 fills 1920x1080 with a 640x480 picture by cropping its height; the OES picture
        // is flipped vertically.
        assertEquals(1f, renderer.mvpMatrix[0], E);
        assertEquals(-(480 / 640f) / (1080 / 1920f), renderer.mvpMatrix[5], E);

        surface.mFrameBuffer = ByteBuffer.allocateDirect(640 * 720);
        renderer.yuvWidth = 640;
        renderer.yuvHeight = 720;
        renderer.yuvSizeChanged = true;
        renderer.yuvFrameAvailable = true;
        renderer.onDrawFrame(null);
        assertFalse(renderer.yuvSizeChanged || renderer.yuvFrameAvailable);
        assertEquals(1, renderer.drawMode);
        assertEquals((480 / 640f) / (1080 / 1920f), renderer.mvpMatrix[5], E);
    }

    @Test
    public void scaleModesFitFillNativeAndFixedRatios() {
        // A 640x480 picture on a 1920x1080 and on a 1080x1920 view; {x, y} per mode 0..6 and an
        // unknown mode (fits like 1).
        float[][] wide = {{1 / 3f, 4 / 9f}, {0.75f, 1}, {1, 4 / 3f}, {0.703125f, 1}, {0.75f, 1}, {1, 1}, {1, 1}, {0.75f, 1}};
        float[][] tall = {{640 / 1080f, 0.25f}, {1, 0.421875f}, {2.370370f, 1}, {1, 0.45f}, {1, 0.421875f}, {1, 0.316406f}, {1, 1}, {1, 0.421875f}};
        int[] modes = {0, 1, 2, 3, 4, 5, 6, 9};
        for (int[] view : new int[][]{{1920, 1080}, {1080, 1920}}) {
            float[][] expected = view[0] > view[1] ? wide : tall;
            YuvRenderer yuv = new YuvRenderer();
            yuv.onSurfaceChanged(null, view[0], view[1]);
            VideoTextureRenderer texture = new VideoTextureRenderer(surface(640, 480));
            texture.onSurfaceChanged(null, view[0], view[1]);
            CyberPlayerSurface surface = surface(640, 480);
            GL10 gl = recordingGl(new ArrayList<>());
            surface.mGLRenderer = new GLRenderer();
            surface.mGLRenderer.onSurfaceCreated(gl);
            surface.mGLRenderer.onSurfaceChanged(gl, view[0], view[1]);
            new TextureUploader(surface, 0).run();
            for (int i = 0; i < modes.length; i++) {
                yuv.setScaleMode(modes[i]);
                texture.setScaleMode(modes[i]);
                surface.mGLRenderer.setScaleMode(modes[i]);
                float[] quad = floats((FloatBuffer) surface.mGLRenderer.meshBuffers.payload);
                String at = "mode " + modes[i] + " on " + view[0] + "x" + view[1];
                assertArrayEquals(at, expected[i], new float[]{yuv.scaleX, yuv.scaleY}, E);
                assertArrayEquals(at, expected[i], new float[]{texture.scaleX, texture.scaleY}, E);
                assertArrayEquals(at, expected[i], new float[]{quad[9], quad[10]}, E);
            }
        }
    }
}
