/*
 * Draws video to a GL surface from one of two sources: frames a SurfaceTexture pushes into an
 * external OES texture, or a planar YUV buffer from the player surface's mFrameBuffer, uploaded to
 * a texture and converted to RGB in a shader. onSurfaceCreated must run first on the GL thread to
 * build both programs, the textures and the Surface handed to the player. onSurfaceChanged then
 * sets the viewport and picture scale, and onDrawFrame draws whichever source last delivered a
 * frame. The frame flags are written under this object's lock because onFrameAvailable can arrive
 * from another thread.
 */
package app.core;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.baidu.cyberplayer.core.CyberPlayerSurface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class VideoTextureRenderer implements SurfaceTexture.OnFrameAvailableListener, GlRenderer {

    /**
     * Player surface that supplies the YUV buffer and receives the Surface built in
     * onSurfaceCreated.
     */
    public final CyberPlayerSurface surface;

    /**
     * Reused every frame, reset to identity with scaleX and scaleY placed on the diagonal.
     */
    public final float[] mvpMatrix;

    /**
     * Texture transform read from the SurfaceTexture with each new frame; identity until the first
     * one.
     */
    public final float[] stMatrix;

    /**
     * Index 0 holds the OES program and index 1 the YUV program; 0 means that program was not
     * built.
     */
    public final int[] programs;

    public SurfaceTexture surfaceTexture;

    /**
     * Index 0 is the texture behind the SurfaceTexture, index 1 the texture the YUV buffer is
     * uploaded to.
     */
    public final int[] textures;

    /**
     * Set by onFrameAvailable and cleared once onDrawFrame has latched the frame.
     */
    public boolean frameAvailable;

    /**
     * When true, onDrawFrame reallocates the YUV texture at yuvWidth by yuvHeight before
     * uploading.
     */
    public boolean yuvSizeChanged;

    public boolean yuvFrameAvailable;

    /**
     * Stays -1 until a YUV frame size is set.
     */
    public int yuvWidth;

    public int yuvHeight;

    /** 0 draws the external OES texture, 1 draws the YUV texture. */
    public int drawMode;

    /**
     * Shared by both programs; filled once in the constructor and only repositioned at draw time.
     */
    public final FloatBuffer vertices;

    /**
     * Attribute and uniform locations in the OES program, looked up in onSurfaceCreated.
     */
    public int positionHandle;

    public int textureCoordHandle;

    public int mvpMatrixHandle;

    public int stMatrixHandle;

    /**
     * Attribute and uniform locations in the YUV program, looked up in onSurfaceCreated.
     */
    public int yuvPositionHandle;

    public int yuvTexCoordHandle;

    public int yuvMvpMatrixHandle;

    public int texLayoutHandle;

    /**
     * Source size, used only for its height-to-width ratio in setScaleMode; 640x480 until changed.
     */
    public int videoWidth;

    public int videoHeight;

    public int viewWidth;

    public int viewHeight;

    /**
     * Last mode given to setScaleMode, reapplied whenever the view size changes.
     */
    public int scaleMode;

    /**
     * Fraction of the viewport the quad spans on each axis; 1 fills it edge to edge.
     */
    public float scaleX;

    public float scaleY;

    /**
     * The four texLayout values go to the shader's texlayout uniform in x, y, z, w order: x and y
     * scale the luminance coordinates, while z and w pull them slightly toward the middle.
     */
    public float texLayoutW;

    public float texLayoutZ;

    public float texLayoutX;

    public final float texLayoutY;

    public VideoTextureRenderer(CyberPlayerSurface cyberPlayerSurface) {
        this.surface = cyberPlayerSurface;
        this.mvpMatrix = new float[16];
        this.stMatrix = new float[16];
        this.programs = new int[2];
        this.textures = new int[3];
        this.frameAvailable = false;
        this.yuvSizeChanged = false;
        this.yuvFrameAvailable = false;
        this.yuvWidth = -1;
        this.yuvHeight = -1;
        this.drawMode = -1;
        // x, y, z, u, v for each corner of the triangle strip
        float[] vertexData = {-1.0f, -1.0f, 0.0f, 0.0f, 1.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f};
        // 20 floats at 4 bytes each; a direct buffer in native order is what glVertexAttribPointer
        // reads from.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(80);
        FloatBuffer asFloatBuffer = allocateDirect.order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertices = asFloatBuffer;
        // Rewinding to 0 after the put leaves the buffer ready for the first attribute pointer.
        asFloatBuffer.put(vertexData).position(0);
        Matrix.setIdentityM(this.stMatrix, 0);
        this.videoWidth = 640;
        this.videoHeight = 480;
        this.viewWidth = 640;
        this.viewHeight = 480;
        this.scaleMode = 2;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.texLayoutW = 0.001f;
        this.texLayoutZ = 0.001f;
        this.texLayoutX = 1.0f;
        this.texLayoutY = 2.0f / 3.0f;
        this.textures[1] = 0;
        this.textures[0] = 0;
    }

    /**
     * Returns the shader handle, or 0 when creation or compilation fails; a shader that fails to
     * compile is deleted first.
     */
    public static int loadShader(int shaderType, String source) {
        int glCreateShader = GLES20.glCreateShader(shaderType);
        if (glCreateShader != 0) {
            GLES20.glShaderSource(glCreateShader, source);
            GLES20.glCompileShader(glCreateShader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(glCreateShader, 35713, status, 0);
            // The status query fills status[0], and 0 there means compilation failed.
            if (status[0] == 0) {
                GLES20.glGetShaderInfoLog(glCreateShader);
                GLES20.glDeleteShader(glCreateShader);
                return 0;
            }
        }
        return glCreateShader;
    }

    /**
     * Throws with the given operation label on any pending GL error, so a failed call stops setup
     * or the frame at once.
     */
    public static void checkGlError(String str) {
        int glGetError = GLES20.glGetError();
        if (glGetError != 0) {
            throw new RuntimeException(str + ": glError " + glGetError);
        }
    }

    /**
     * Returns 0 when either shader or the link fails; callers treat 0 as no program.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(35633, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(35632, fragmentSource);
        if (fragmentShader == 0) {
            return 0;
        }
        int glCreateProgram = GLES20.glCreateProgram();
        if (glCreateProgram != 0) {
            GLES20.glAttachShader(glCreateProgram, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(glCreateProgram, fragmentShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(glCreateProgram);
            int[] status = new int[1];
            GLES20.glGetProgramiv(glCreateProgram, 35714, status, 0);
            // Any link status other than 1 deletes the program and yields 0.
            if (status[0] != 1) {
                GLES20.glGetProgramInfoLog(glCreateProgram);
                GLES20.glDeleteProgram(glCreateProgram);
                return 0;
            }
        }
        return glCreateProgram;
    }

    @Override // app.core.GlRenderer
    public final void onDrawFrame(GL10 gl10) {
        // SurfaceTexture frames must be latched on the GL thread, so the callback only sets a flag
        // and the texture update happens here.
        if (this.frameAvailable) {
            this.surfaceTexture.updateTexImage();
            this.surfaceTexture.getTransformMatrix(this.stMatrix);
            // Cleared under the lock, pairing with the synchronized writer in onFrameAvailable.
            synchronized (this) {
                this.frameAvailable = false;
            }
            // drawMode keeps the last source that delivered a frame, so later calls redraw it
            // without new data; while it is still -1, only the clear runs.
            this.drawMode = 0;
        }
        if (this.yuvFrameAvailable) {
            int[] textureIds = this.textures;
            int yuvTexture = textureIds[1];
            // A size change needs a full texture allocation before the sub-image upload below can
            // write into it.
            if (this.yuvSizeChanged) {
                GLES20.glBindTexture(3553, yuvTexture);
                GLES20.glTexParameterf(3553, 10241, 9728.0f);
                GLES20.glTexParameterf(3553, 10240, 9729.0f);
                GLES20.glTexParameteri(3553, 10242, 33071);
                GLES20.glTexParameteri(3553, 10243, 33071);
                GLES20.glTexImage2D(3553, 0, 6409, this.yuvWidth, this.yuvHeight, 0, 6409, 5121, this.surface.mFrameBuffer);
                synchronized (this) {
                    this.yuvSizeChanged = false;
                }
            }
            int texture = textureIds[1];
            CyberPlayerSurface cyberPlayerSurface = this.surface;
            // Without a buffer the texture keeps its old contents, yet the flag is still cleared
            // and drawMode still switches to YUV.
            if (cyberPlayerSurface.mFrameBuffer != null) {
                GLES20.glBindTexture(3553, texture);
                GLES20.glTexSubImage2D(3553, 0, 0, 0, this.yuvWidth, this.yuvHeight, 6409, 5121, cyberPlayerSurface.mFrameBuffer);
                checkGlError("update vp texture");
            }
            synchronized (this) {
                this.yuvFrameAvailable = false;
            }
            this.drawMode = 1;
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(16640);
        // OES path: the y scale is negated, flipping the picture vertically, and the
        // SurfaceTexture's transform is applied to the texture coordinates.
        if (this.drawMode == 0) {
            int oesTexture = this.textures[0];
            GLES20.glUseProgram(this.programs[0]);
            checkGlError("glUseProgram");
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(36197, oesTexture);
            FloatBuffer floatBuffer = this.vertices;
            // Position 0 points the position attribute at x, y, z and position 3 points the
            // texture coordinate at u, v; the 20-byte stride steps one whole vertex each time.
            floatBuffer.position(0);
            GLES20.glVertexAttribPointer(this.positionHandle, 3, 5126, false, 20, this.vertices);
            checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(this.positionHandle);
            checkGlError("glEnableVertexAttribArray maPositionHandle");
            floatBuffer.position(3);
            GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, 5126, false, 20, this.vertices);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
            float[] matrix = this.mvpMatrix;
            Matrix.setIdentityM(matrix, 0);
            matrix[0] = this.scaleX;
            matrix[5] = -this.scaleY;
            GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, matrix, 0);
            GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
            // The four vertices form the two triangles that cover the quad.
            GLES20.glDrawArrays(5, 0, 4);
            checkGlError("glDrawArrays");
        }
        // YUV path: no flip and no texture transform; texlayout tells the shader where each plane
        // sits in the texture.
        if (this.drawMode == 1) {
            int yuvTexture = this.textures[1];
            int yuvProgram = this.programs[1];
            GLES20.glUseProgram(yuvProgram);
            checkGlError("glUseProgram");
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, yuvTexture);
            GLES20.glUseProgram(yuvProgram);
            checkGlError("glUseProgram");
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, yuvTexture);
            FloatBuffer floatBuffer2 = this.vertices;
            floatBuffer2.position(0);
            GLES20.glVertexAttribPointer(this.yuvPositionHandle, 3, 5126, false, 20, this.vertices);
            checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(this.yuvPositionHandle);
            checkGlError("glEnableVertexAttribArray maPositionHandle");
            floatBuffer2.position(3);
            GLES20.glVertexAttribPointer(this.yuvTexCoordHandle, 2, 5126, false, 20, this.vertices);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.yuvTexCoordHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
            // With x=1, y=2/3 and z=w=0.001, the corner with texture coordinate (1,1) reads
            // luminance near (0.9995, 0.666) and U near (0.498, 0.998), with V half a texture
            // width to the right. The shader thus expects luminance in the top two thirds and the
            // two chroma planes side by side in the bottom third.
            GLES20.glUniform4f(this.texLayoutHandle, this.texLayoutX, this.texLayoutY, this.texLayoutZ, this.texLayoutW);
            float[] matrix2 = this.mvpMatrix;
            Matrix.setIdentityM(matrix2, 0);
            matrix2[0] = this.scaleX;
            matrix2[5] = this.scaleY;
            GLES20.glUniformMatrix4fv(this.yuvMvpMatrixHandle, 1, false, matrix2, 0);
            GLES20.glDrawArrays(5, 0, 4);
            checkGlError("glDrawArrays");
        }
    }

    @Override // app.core.GlRenderer
    public final void onSurfaceChanged(GL10 gl10, int width, int height) {
        // The viewport covers the whole surface, and the scale is recomputed because it depends on
        // the view's ratio.
        GLES20.glViewport(0, 0, width, height);
        this.viewWidth = width;
        this.viewHeight = height;
        setScaleMode(this.scaleMode);
    }

    /** Computes the horizontal and vertical scale of the picture for the given scale mode. */
    public final void setScaleMode(int mode) {
        // Ratios are height over width. For a 640x480 video in a 1080x1920 view, videoRatio is
        // 0.75 and viewRatio about 1.778. Mode 1 gives y = 0.42, showing the full width with bars
        // above and below; mode 2 gives x = 2.37, filling the height and cutting the sides. Mode 0
        // gives x = 0.59 and y = 0.25, the video's own pixel size, and mode 6 leaves both at 1,
        // stretching the picture.
        int viewH = this.viewHeight;
        int viewW = this.viewWidth;
        float viewRatio = viewH * 1.0f / viewW;
        int videoH = this.videoHeight;
        int videoW = this.videoWidth;
        float videoRatio = videoH * 1.0f / videoW;
        float x = 1.0f;
        float y = 1.0f;
        switch (mode) {
            case 0:
                y = videoH * 1.0f / viewH;
                x = videoW * 1.0f / viewW;
                break;
            case 2:
                if (videoRatio > viewRatio) {
                    y = videoRatio / viewRatio;
                } else {
                    x = viewRatio / videoRatio;
                }
                break;
            case 3:
                // Modes 3 to 5 ignore the video size and fit a fixed height-to-width ratio of 0.8,
                // 0.75 or 0.5625 inside the view, shrinking only one axis.
                if (0.8f > viewRatio) {
                    x = viewRatio / 0.8f;
                } else {
                    y = 0.8f / viewRatio;
                }
                break;
            case 4:
                if (0.75f > viewRatio) {
                    x = viewRatio / 0.75f;
                } else {
                    y = 0.75f / viewRatio;
                }
                break;
            case 5:
                if (0.5625f > viewRatio) {
                    x = viewRatio / 0.5625f;
                } else {
                    y = 0.5625f / viewRatio;
                }
                break;
            case 6:
                break;
            // Mode 1 and any unlisted mode fit the whole picture inside the view, shrinking one
            // axis.
            case 1:
            default:
                if (videoRatio > viewRatio) {
                    x = viewRatio / videoRatio;
                } else {
                    y = videoRatio / viewRatio;
                }
                break;
        }
        this.scaleX = x;
        this.scaleY = y;
        this.scaleMode = mode;
    }

    @Override // app.core.GlRenderer
    public final void onSurfaceCreated(GL10 gl10) {
        // Each stage runs only if the one before succeeded: the YUV program is built only after
        // the OES program, and the textures and Surface only after both. A program that fails to
        // build stays 0 in programs.
        int oesProgram;
        int yuvProgram;
        int[] programIds = this.programs;
        // The OES program applies uMVPMatrix to positions and uSTMatrix to texture coordinates,
        // then samples the external texture.
        int createProgram = createProgram("uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n", "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n");
        if (createProgram == 0) {
            oesProgram = 0;
        } else {
            this.positionHandle = GLES20.glGetAttribLocation(createProgram, "aPosition");
            checkGlError("glGetAttribLocation aPosition");
            if (this.positionHandle == -1) {
                // A missing attribute or uniform throws here instead of leaving a -1 handle to
                // fail at draw time.
                throw new RuntimeException("Could not get attrib location for aPosition");
            }
            this.textureCoordHandle = GLES20.glGetAttribLocation(createProgram, "aTextureCoord");
            checkGlError("glGetAttribLocation aTextureCoord");
            if (this.textureCoordHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aTextureCoord");
            }
            this.mvpMatrixHandle = GLES20.glGetUniformLocation(createProgram, "uMVPMatrix");
            checkGlError("glGetUniformLocation uMVPMatrix");
            if (this.mvpMatrixHandle == -1) {
                throw new RuntimeException("Could not get attrib location for uMVPMatrix");
            }
            this.stMatrixHandle = GLES20.glGetUniformLocation(createProgram, "uSTMatrix");
            checkGlError("glGetUniformLocation uSTMatrix");
            if (this.stMatrixHandle == -1) {
                throw new RuntimeException("Could not get attrib location for uSTMatrix");
            }
            oesProgram = createProgram;
        }
        programIds[0] = oesProgram;
        int[] iArr = this.programs;
        if (iArr[0] != 0) {
            // The YUV shader subtracts 0.0625 from luminance and 0.5 from both chroma samples,
            // then a fixed 3x3 matrix turns them into RGB with alpha 1.
            int createProgram2 = createProgram("attribute vec4 vPosition;\nattribute vec2 vTexcoord;\nvarying vec2 texCoord;\nvarying vec2 texUCoord;\nvarying vec2 texVCoord;\nuniform vec4 texlayout; \nuniform mat4 uMVPMatrix;\nvoid main(void)\n{\ngl_Position = uMVPMatrix * vPosition;\ntexCoord = vTexcoord * texlayout.xy - (vTexcoord - vec2(0.5,0.5)) * texlayout.zw;\ntexUCoord = vec2(0,texlayout.y) + 0.5 * texCoord - 1.5 * (vTexcoord ) * texlayout.zw;\ntexVCoord = vec2(0.5,0) + texUCoord; \n}\n", "precision mediump float;\nuniform sampler2D sampler;\nvarying mediump vec2 texCoord;\nvarying mediump vec2 texUCoord;\nvarying mediump vec2 texVCoord;\nvoid main(void)\n{\nlowp vec3 yuv;\nyuv.x = texture2D(sampler, texCoord).x;\nyuv.z = texture2D(sampler, texUCoord).x;\nyuv.y = texture2D(sampler, texVCoord).x;\nyuv = yuv - vec3(0.0625,0.5,0.5);\nconst mediump mat3 yuv2rgb = mat3(\n1.1643, 0, 1.2802,\n1.1643, -0.214821, -0.380589,\n1.1643,2.127982,0);\ngl_FragColor.xyz = yuv * yuv2rgb;\ngl_FragColor.w = 1.0; \n}\n");
            if (createProgram2 == 0) {
                yuvProgram = 0;
            } else {
                this.yuvPositionHandle = GLES20.glGetAttribLocation(createProgram2, "vPosition");
                checkGlError("glGetAttribLocation aPosition");
                if (this.positionHandle == -1) {
                    throw new RuntimeException("Could not get attrib location for aPosition");
                }
                this.yuvTexCoordHandle = GLES20.glGetAttribLocation(createProgram2, "vTexcoord");
                checkGlError("glGetAttribLocation aTextureCoord");
                if (this.textureCoordHandle == -1) {
                    throw new RuntimeException("Could not get attrib location for aTextureCoord");
                }
                this.yuvMvpMatrixHandle = GLES20.glGetUniformLocation(createProgram2, "uMVPMatrix");
                checkGlError("glGetUniformLocation uMVPMatrix");
                if (this.mvpMatrixHandle == -1) {
                    throw new RuntimeException("Could not get attrib location for uMVPMatrix");
                }
                this.texLayoutHandle = GLES20.glGetUniformLocation(createProgram2, "texlayout");
                checkGlError("glGetUniformLocation texlayout");
                if (this.texLayoutHandle == -1) {
                    throw new RuntimeException("Could not get attrib location for uniform texlayout");
                }
                yuvProgram = createProgram2;
            }
            iArr[1] = yuvProgram;
            if (this.programs[1] != 0) {
                // Fills textures[0] and textures[1] with new texture names.
                GLES20.glGenTextures(2, this.textures, 0);
                int oesTexture = this.textures[0];
                GLES20.glBindTexture(36197, oesTexture);
                checkGlError("glBindTexture mTextureID");
                GLES20.glTexParameterf(36197, 10241, 9728.0f);
                GLES20.glTexParameterf(36197, 10240, 9729.0f);
                // The SurfaceTexture wraps the OES texture. The Surface built from it is placed in
                // the player surface's mSurface, so decoded frames land in textures[0]. Those of an
                // earlier GL context are released first.
                if (this.surfaceTexture != null) {
                    this.surfaceTexture.release();
                    this.surface.mSurface.release();
                }
                this.surfaceTexture = new SurfaceTexture(oesTexture);
                this.surfaceTexture.setOnFrameAvailableListener(this);
                this.surface.mSurface = new Surface(this.surfaceTexture);
                // The YUV texture gets its filtering and wrap settings now; its storage is
                // allocated later in onDrawFrame when yuvSizeChanged is set.
                GLES20.glBindTexture(3553, this.textures[1]);
                GLES20.glTexParameterf(3553, 10241, 9728.0f);
                GLES20.glTexParameterf(3553, 10240, 9729.0f);
                GLES20.glTexParameteri(3553, 10242, 33071);
                GLES20.glTexParameteri(3553, 10243, 33071);
                synchronized (this) {
                    this.frameAvailable = false;
                    this.yuvSizeChanged = false;
                }
            }
        }
    }

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public final synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only flags the frame and asks the player surface to render, leaving updateTexImage to
        // onDrawFrame on the GL thread.
        this.frameAvailable = true;
        this.surface.requestRender();
    }
}
