package app.core;

import android.opengl.GLES20;

import com.baidu.cyberplayer.core.CyberPlayerSurface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Mode 0 creates and sizes the texture. Any other mode uploads the current frame into it. GL calls
 * need the thread that owns the GL context.
 */
public final class TextureUploader implements Runnable {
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

                    int[] textures = new int[1];
                    GLES20.glGenTextures(1, textures, 0);
                    yuvRenderer.textureId = textures[0];
                    // 3553 is GL_TEXTURE_2D. Minification is nearest, magnification is linear, and
                    // both wrap axes clamp to edge.
                    GLES20.glBindTexture(3553, yuvRenderer.textureId);
                    GLES20.glTexParameterf(3553, 10241, 9728.0f);
                    GLES20.glTexParameterf(3553, 10240, 9729.0f);
                    GLES20.glTexParameteri(3553, 10242, 33071);
                    GLES20.glTexParameteri(3553, 10243, 33071);
                    yuvRenderer.videoWidth = videoWidth;
                    yuvRenderer.videoHeight = videoHeight;

                    // width padded to a multiple of 32; height holds the luma rows plus half as many chroma rows
                    yuvRenderer.textureWidth = videoWidth + 31 >> 5 << 5;
                    // For 1279x720 these are 1280 and 1080.
                    yuvRenderer.textureHeight = (videoHeight + 1 >> 1) + videoHeight;
                    // A one-byte luminance texture (6409 GL_LUMINANCE, 5121 GL_UNSIGNED_BYTE),
                    // filled from the buffer at the padded size. glGetError clears any pending
                    // error flag.
                    GLES20.glTexImage2D(3553, 0, 6409, yuvRenderer.textureWidth, yuvRenderer.textureHeight, 0, 6409, 5121, byteBuffer);
                    GLES20.glGetError();

                    // The share of the padded width that holds picture, for example 1279/1280.
                    yuvRenderer.layoutX = (yuvRenderer.videoWidth * 1.0f) / yuvRenderer.textureWidth;
                    int textureHeight = yuvRenderer.textureHeight;
                    // One texel's height, such as 1/1080. Heights above 2048 use 0.001 instead.
                    if(textureHeight >= 0 && textureHeight <= 2048){
                        yuvRenderer.texelUnit = 1.0f / textureHeight;
                    }else {
                        yuvRenderer.texelUnit = 0.001f;
                    }
                    yuvRenderer.setScaleMode(yuvRenderer.scaleMode);
                    // Stays false until the first frame upload in the other mode sets it.
                    yuvRenderer.ready = false;
                } else {
                    GLRenderer gLRenderer = surface.mGLRenderer;
                    int width = surface.mVideoWidth;
                    int height = surface.mVideoHeight;
                    int[] textures = new int[1];

                    GL10 gl = gLRenderer.gl;
                    gl.glGenTextures(1, textures, 0);
                    gLRenderer.textureId = textures[0];
                    gl.glBindTexture(3553, gLRenderer.textureId);
                    gl.glTexParameterf(3553, 10241, 9728.0f);
                    gl.glTexParameterf(3553, 10240, 9729.0f);
                    gl.glTexParameterf(3553, 10242, 33071.0f);
                    gl.glTexParameterf(3553, 10243, 33071.0f);
                    // GL_TEXTURE_ENV mode GL_REPLACE, so texture colors replace the fragment
                    // color.
                    gl.glTexEnvf(8960, 8704, 7681.0f);

                    // texture sizes are rounded up to powers of two
                    int powerOf2;
                    // A power of two is kept as is. Otherwise the result is the next power up, so
                    // 720 becomes 1024 and 1280 becomes 2048.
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
                    int powerOf22;
                    if (((height - 1) & height) == 0){
                        powerOf22 = height;
                    } else {
                        int remaining = height;
                        powerOf22 = 1;
                        while (remaining > 0) {
                            remaining >>= 1;
                            powerOf22 <<= 1;
                        }
                    }
                    gLRenderer.textureHeight = powerOf22;
                    gLRenderer.imageWidth = width;
                    gLRenderer.imageHeight = height;
                    // The picture's share of the padded texture, 720/1024 ≈ 0.703. Indices 2 and 6
                    // take u, and 1 and 3 take v.
                    float texRight = (width * 1.0f) / gLRenderer.textureWidth;
                    float texBottom = (height * 1.0f) / powerOf22;
                    FloatBuffer floatBuffer = (FloatBuffer) gLRenderer.meshBuffers.extra;
                    floatBuffer.put(1, texBottom);
                    floatBuffer.put(3, texBottom);

                    floatBuffer.put(2, texRight);
                    floatBuffer.put(6, texRight);
                    ((Buffer) floatBuffer).position(0);
                    // 6407 is GL_RGB and 33635 is GL_UNSIGNED_SHORT_5_6_5. Null data allocates
                    // storage only, and frames arrive later by sub-image updates.
                    gl.glTexImage2D(3553, 0, 6407, gLRenderer.textureWidth, gLRenderer.textureHeight, 0, 6407, 33635, null);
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
                            GLES20.glBindTexture(3553, yuvRenderer.textureId);
                            ((Buffer) byteBuffer).position(0);
                            // Replaces the whole padded area, so the buffer must hold
                            // textureWidth×textureHeight bytes.
                            GLES20.glTexSubImage2D(3553, 0, 0, 0, yuvRenderer.textureWidth, yuvRenderer.textureHeight, 6409, 5121, byteBuffer);
                            GLES20.glGetError();
                            yuvRenderer.ready = true;
                        }
                    } else {
                        GLRenderer gLRenderer = surface.mGLRenderer;
                        int width = surface.mVideoWidth;
                        int height = surface.mVideoHeight;
                        ByteBuffer byteBuffer = byteBuffer2;
                        if(byteBuffer != null){
                            GL10 gl = gLRenderer.gl;
                            gl.glBindTexture(3553, gLRenderer.textureId);
                            ((Buffer) byteBuffer).position(0);
                            // Only width×height is written into the padded texture, at 2 bytes per
                            // pixel in 5_6_5.
                            gl.glTexSubImage2D(3553, 0, 0, 0, width, height, 6407, 33635, byteBuffer);
                            gLRenderer.textureReady = true;
                        }
                    }
                    surface.requestRender();
                    break;
                }
                break;
        }
    }

    public TextureUploader(CyberPlayerSurface cyberPlayerSurface, int i) {
        mode = i;
        surface = cyberPlayerSurface;
    }
}
