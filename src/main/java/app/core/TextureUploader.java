/*
 * Does the GL work for a CyberPlayerSurface as a Runnable, so it must run on a thread where that
 * surface's GL context is current. Mode 0 creates and configures the video texture and sizes its
 * texture coordinates. Any other mode uploads the current frame from surface.mFrameBuffer into
 * that texture and requests a render. When mUseYuv is set, the GLES20 path uses a one-byte
 * luminance texture; otherwise the GL10 path uses an RGB 565 texture. Mode 0 must run before any
 * upload, because uploads bind the texture id it stores in the renderer.
 */
package app.core;

import android.opengl.GLES20;

import com.baidu.cyberplayer.core.CyberPlayerSurface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class TextureUploader implements Runnable {
    /**
     * 0 sets up the texture; any other value uploads a frame.
     */
    public final int mode;
    public final CyberPlayerSurface surface;

    @Override
    public final void run(){
        switch (mode) {
            case 0:
                if(surface.mUseYuv){
                    YuvRenderer yuvRenderer = surface.mYuvRenderer;
                    int videoWidth = surface.mVideoWidth;
                    int videoHeight = surface.mVideoHeight;
                    ByteBuffer byteBuffer = surface.mFrameBuffer;

                    // Each mode-0 run generates a new texture name, and the renderer keeps only
                    // the latest id.
                    int[] textures = new int[1];
                    GLES20.glGenTextures(1, textures, 0);
                    yuvRenderer.textureId = textures[0];
                    // Minification is nearest, magnification is linear, and
                    // both wrap axes clamp to edge.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvRenderer.textureId);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    yuvRenderer.videoWidth = videoWidth;
                    yuvRenderer.videoHeight = videoHeight;

                    // width padded to a multiple of 32; height holds the luma rows plus half as many chroma rows
                    yuvRenderer.textureWidth = videoWidth + 31 >> 5 << 5;
                    // For 1279x720 these are 1280 and 1080.
                    yuvRenderer.textureHeight = (videoHeight + 1 >> 1) + videoHeight;
                    // A one-byte luminance texture,
                    // filled from the buffer at the padded size. glGetError clears any pending
                    // error flag.
                    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, yuvRenderer.textureWidth, yuvRenderer.textureHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
                    GLES20.glGetError();

                    // layoutX is the share of the padded width that holds real pixels, 1279/1280 ≈
                    // 0.9992 for the example above.
                    yuvRenderer.layoutX = (yuvRenderer.videoWidth * 1.0f) / yuvRenderer.textureWidth;
                    int textureHeight = yuvRenderer.textureHeight;
                    // Heights from 0 to 2048 give one texel step in texture space, so 1080 gives
                    // 1/1080 ≈ 0.000926; larger heights fall back to 0.001.
                    if(textureHeight >= 0 && textureHeight <= 2048){
                        yuvRenderer.texelUnit = 1.0f / textureHeight;
                    }else {
                        yuvRenderer.texelUnit = 0.001f;
                    }
                    // Re-applies the renderer's own scale mode once the new sizes are stored.
                    yuvRenderer.setScaleMode(yuvRenderer.scaleMode);
                    // ready stays false until an upload pass fills the texture.
                    yuvRenderer.ready = false;
                } else {
                    GLRenderer gLRenderer = surface.mGLRenderer;
                    int width = surface.mVideoWidth;
                    int height = surface.mVideoHeight;
                    int[] textures = new int[1];

                    GL10 gl = gLRenderer.gl;
                    gl.glGenTextures(1, textures, 0);
                    gLRenderer.textureId = textures[0];
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, gLRenderer.textureId);
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                    // GL_REPLACE makes the texel colour replace the fragment colour outright.
                    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

                    // texture sizes are rounded up to powers of two
                    int powerOf2;
                    // (n - 1) & n is zero only for powers of two and for zero, and these keep
                    // their value. Otherwise the loop doubles once per significant bit, so 600,
                    // which has ten bits, becomes 1024.
                    if (((width - 1) & width) == 0){
                        powerOf2 = width;
                    } else {
                        int remaining = width;
                        powerOf2 = 1;
                        while (remaining > 0){
                            remaining >>= 1;
                            powerOf2 <<= 1;
                        }
                    }
                    gLRenderer.textureWidth = powerOf2;
                    int heightPowerOf2;
                    // The height is rounded the same way, so 480 becomes 512.
                    if (((height - 1) & height) == 0){
                        heightPowerOf2 = height;
                    } else {
                        int remaining = height;
                        heightPowerOf2 = 1;
                        while (remaining > 0) {
                            remaining >>= 1;
                            heightPowerOf2 <<= 1;
                        }
                    }
                    gLRenderer.textureHeight = heightPowerOf2;
                    gLRenderer.imageWidth = width;
                    gLRenderer.imageHeight = height;
                    // texRight and texBottom are the fractions of the texture that the video
                    // covers, 600/1024 ≈ 0.586 and 480/512 = 0.9375, so sampling stops at the
                    // video's edge rather than in the padding.
                    float texRight = (width * 1.0f) / gLRenderer.textureWidth;
                    float texBottom = (height * 1.0f) / heightPowerOf2;
                    FloatBuffer floatBuffer = (FloatBuffer) gLRenderer.meshBuffers.extra;
                    // Entries 1 and 3 take the bottom coordinate and entries 2 and 6 take the
                    // right one; the other entries of the shared buffer are left as they are.
                    floatBuffer.put(1, texBottom);
                    floatBuffer.put(3, texBottom);

                    floatBuffer.put(2, texRight);
                    floatBuffer.put(6, texRight);
                    ((Buffer) floatBuffer).position(0);
                    // Null data allocates
                    // storage only, and frames arrive later by sub-image updates.
                    gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, gLRenderer.textureWidth, gLRenderer.textureHeight, 0, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, null);
                    gLRenderer.setScaleMode(gLRenderer.scaleMode);
                }
                break;
            default:
                ByteBuffer byteBuffer2 = surface.mFrameBuffer;
                // A null frame buffer skips the upload and the surface.requestRender() call.
                if(byteBuffer2 != null) {
                    if (surface.mUseYuv) {
                        YuvRenderer yuvRenderer = surface.mYuvRenderer;
                        ByteBuffer byteBuffer = byteBuffer2;
                        if (byteBuffer != null) {
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvRenderer.textureId);
                            ((Buffer) byteBuffer).position(0);
                            // Replaces the whole padded area, so the buffer must hold
                            // textureWidth×textureHeight bytes.
                            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, yuvRenderer.textureWidth, yuvRenderer.textureHeight, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
                            GLES20.glGetError();
                            // ready turns true only after the bind and the upload call.
                            yuvRenderer.ready = true;
                        }
                    } else {
                        GLRenderer gLRenderer = surface.mGLRenderer;
                        int width = surface.mVideoWidth;
                        int height = surface.mVideoHeight;
                        ByteBuffer byteBuffer = byteBuffer2;
                        if(byteBuffer != null){
                            GL10 gl = gLRenderer.gl;
                            gl.glBindTexture(GL10.GL_TEXTURE_2D, gLRenderer.textureId);
                            ((Buffer) byteBuffer).position(0);
                            // Only the width by height region of the video is replaced, at two
                            // bytes per RGB 565 pixel, so the buffer must hold width*height*2
                            // bytes; the padding keeps its earlier content.
                            gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, width, height, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, byteBuffer);
                            gLRenderer.textureReady = true;
                        }
                    }
                    surface.requestRender();
                    break;
                }
                break;
        }
    }

    /**
     * The constructor only stores its arguments; no GL work happens until run.
     */
    public TextureUploader(CyberPlayerSurface cyberPlayerSurface, int i) {
        mode = i;
        surface = cyberPlayerSurface;
    }
}
