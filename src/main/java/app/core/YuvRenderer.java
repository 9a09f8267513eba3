/*
 * Renders a video frame as an OpenGL ES 2.0 textured quad, converting YUV to RGB in the fragment
 * shader from one single-channel texture that holds all three planes. onSurfaceCreated compiles
 * and links the program and looks up its locations, onSurfaceChanged sets the viewport and
 * recomputes the quad's scale through setScaleMode, and onDrawFrame draws only once ready is true,
 * binding textureId on texture unit 0. After the first frame drawn since the surface was created,
 * it sets frameReady and notifies RENDER_LOCK.
 */
package app.core;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class YuvRenderer implements GlRenderer {
    /**
     * Static, so one lock and its notification are shared by every instance.
     */
    public static final Object RENDER_LOCK = new Object();
    public boolean frameReady;
    public int programId;
    public int texLayoutUniform;
    public int textureId;
    public int texelUnitUniform;
    public int vertScaleUniform;
    public int videoWidth = 640;
    public int videoHeight = 480;
    /**
     * 80 bytes hold 20 floats: four vertices of x, y, z followed by u, v, so each vertex spans 20
     * bytes.
     */
    public final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(80).order(ByteOrder.nativeOrder()).asFloatBuffer();
    public int textureHeight = 0;
    public int textureWidth = 0;
    public int positionAttrib = 0;
    public int texCoordAttrib = 0;
    public int surfaceHeight = 0;
    public int surfaceWidth = 0;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public int scaleMode = 1;
    /**
     * The shader pulls sample coordinates toward the centre by (vTexcoord - 0.5) times this value,
     * which is half of it at the quad's edges.
     */
    public float texelUnit = 0.001f;
    public boolean ready = false;
    /**
     * Sent as texlayout: luma samples use texture coordinates scaled by (layoutX, layoutY), and
     * chroma samples start at height layoutY, two thirds down, with V half a texture width to the
     * right of U.
     */
    public float layoutX = 1.0f;
    public final float layoutY = 0.6666667f;

    public YuvRenderer() {
        // Texture v runs from 1 at the bottom vertices to 0 at the top ones, so the texture's
        // first row appears at the top of the quad; position(0) rewinds the buffer after the put.
        this.vertexBuffer.put(new float[]{-1.0f, -1.0f, 0.0f, 0.0f, 1.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f}).position(0);
        this.frameReady = false;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl10) {
        int fragmentShader;
        int program;
        int linkedProgram;
        // Cleared so the first frame drawn with the new program notifies RENDER_LOCK again.
        this.frameReady = false;
        // A zero from any step leaves
        // programId at 0 and skips the location lookups.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, "attribute vec3 vPosition;\nattribute vec2 vTexcoord;\nvarying vec2 texCoord;\nvarying vec2 texUCoord;\nvarying vec2 texVCoord;\nuniform float texel_unit;\nuniform vec2 vert_scale;\nuniform vec2 texlayout; \nvoid main(void)\n{\ngl_Position = vec4(vPosition, 1.0);\ngl_Position.xy *= vert_scale;\ntexCoord = vTexcoord * texlayout.xy - (vTexcoord - vec2(0.5,0.5)) * texel_unit;\ntexUCoord = vec2(0,texlayout.y) + 0.5 * texCoord - 1.5 * (vTexcoord - vec2(0.5,0.5)) * texel_unit;\ntexVCoord = vec2(0.5,0) + texUCoord; \n}\n");
        // Short-circuiting stops at the first zero: the fragment shader isn't compiled if the
        // vertex shader failed, and no program is created if either shader failed.
        if (vertexShader == 0 || (fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, "precision mediump float;\nuniform sampler2D sampler;\nvarying mediump vec2 texCoord;\nvarying mediump vec2 texUCoord;\nvarying mediump vec2 texVCoord;\nvoid main(void)\n{\nlowp vec3 yuv;\nyuv.x = texture2D(sampler, texCoord).x;\nyuv.z = texture2D(sampler, texUCoord).x;\nyuv.y = texture2D(sampler, texVCoord).x;\nyuv = yuv - vec3(0.0625,0.5,0.5);\nconst mediump mat3 yuv2rgb = mat3(\n1.1643, 0, 1.2802,\n1.1643, -0.214821, -0.380589,\n1.1643,2.127982,0);\ngl_FragColor.xyz = yuv * yuv2rgb;\ngl_FragColor.w = 1.0; \n}\n")) == 0 || (program = GLES20.glCreateProgram()) == 0) {
            linkedProgram = 0;
        } else {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glGetError();
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glGetError();
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                linkedProgram = 0;
            } else {
                linkedProgram = program;
            }
        }
        this.programId = linkedProgram;
        // A missing attribute or uniform throws RuntimeException, with the lookups before it
        // already stored.
        if (this.programId != 0) {
            this.positionAttrib = GLES20.glGetAttribLocation(this.programId, "vPosition");
            GLES20.glGetError();
            if (this.positionAttrib == -1) {
                throw new RuntimeException("Could not get attrib location for aPosition");
            }
            this.texCoordAttrib = GLES20.glGetAttribLocation(this.programId, "vTexcoord");
            GLES20.glGetError();
            if (this.texCoordAttrib == -1) {
                throw new RuntimeException("Could not get attrib location for aTextureCoord");
            }
            this.vertScaleUniform = GLES20.glGetUniformLocation(this.programId, "vert_scale");
            GLES20.glGetError();
            if (this.vertScaleUniform == -1) {
                throw new RuntimeException("Could not get attrib location for uniform vert_scale");
            }
            this.texelUnitUniform = GLES20.glGetUniformLocation(this.programId, "texel_unit");
            GLES20.glGetError();
            if (this.texelUnitUniform == -1) {
                throw new RuntimeException("Could not get attrib location for uniform texel unit");
            }
            this.texLayoutUniform = GLES20.glGetUniformLocation(this.programId, "texlayout");
            GLES20.glGetError();
            if (this.texLayoutUniform == -1) {
                throw new RuntimeException("Could not get attrib location for uniform texlayout");
            }
        }
    }

    /**
     * Sets scaleX and scaleY for vert_scale, which multiplies the quad's clip-space corners;
     * ratios are height over width. With a 1920x1080 surface (0.5625) and 640x480 video (0.75),
     * mode 1 fits with x 0.75 and y 1, leaving bars at the sides; mode 2 fills with y about 1.33,
     * cropping top and bottom; mode 0 shows native pixels with x about 0.33 and y about 0.44.
     * Unlisted modes behave like mode 1.
     */
    public final void setScaleMode(int mode) {
        float x = 1.0f;
        float y = 1.0f;
        // Needs nonzero surface sizes from onSurfaceChanged; with zeros, these float divisions
        // give NaN or infinity.
        float surfaceRatio = (this.surfaceHeight * 1.0f) / this.surfaceWidth;
        float videoRatio = (this.videoHeight * 1.0f) / this.videoWidth;
        // modes 3..5 fit fixed aspect ratios (0.8, 0.75, 0.5625), 6 fills the surface
        switch (mode) {
            case 0:
                y = (this.videoHeight * 1.0f) / this.surfaceHeight;
                x = (this.videoWidth * 1.0f) / this.surfaceWidth;
                break;
            default:
                if (videoRatio > surfaceRatio) {
                    x = surfaceRatio / videoRatio;
                    break;
                }
                y = videoRatio / surfaceRatio;
                break;
            case 1:
                if (videoRatio > surfaceRatio) {
                    x = surfaceRatio / videoRatio;
                    break;
                }
                y = videoRatio / surfaceRatio;
                break;
            case 2:
                if (videoRatio > surfaceRatio) {
                    y = videoRatio / surfaceRatio;
                    break;
                }
                x = surfaceRatio / videoRatio;
                break;
            case 3:
                if (0.8f > surfaceRatio) {
                    x = surfaceRatio / 0.8f;
                    break;
                }
                y = 0.8f / surfaceRatio;
                break;
            case 4:
                if (0.75f > surfaceRatio) {
                    x = surfaceRatio / 0.75f;
                    break;
                }
                y = 0.75f / surfaceRatio;
                break;
            case 5:
                if (0.5625f > surfaceRatio) {
                    x = surfaceRatio / 0.5625f;
                    break;
                }
                y = 0.5625f / surfaceRatio;
                break;
            case 6:
                break;
        }
        this.scaleX = x;
        this.scaleY = y;
        this.scaleMode = mode;
    }

    @Override
    public final void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // The size must be stored first, because setScaleMode reads surfaceWidth and
        // surfaceHeight.
        setScaleMode(this.scaleMode);
    }

    @Override
    public final void onDrawFrame(GL10 gl10) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // The surface is cleared to black even when
        // nothing is drawn.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (this.ready) {
            GLES20.glUseProgram(this.programId);
            GLES20.glGetError();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            // glVertexAttribPointer reads from the buffer's current position, so the position is 0
            // for the vertex positions and then 3, the first u, for the texture coordinates, both
            // with a 20-byte stride.
            this.vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(this.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            GLES20.glGetError();
            this.vertexBuffer.position(3);
            GLES20.glEnableVertexAttribArray(this.positionAttrib);
            GLES20.glGetError();
            GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
            GLES20.glGetError();
            GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
            GLES20.glGetError();
            // Uniforms are set after glUseProgram because glUniform applies to the program in use.
            GLES20.glUniform1f(this.texelUnitUniform, this.texelUnit);
            GLES20.glUniform2f(this.vertScaleUniform, this.scaleX, this.scaleY);
            GLES20.glUniform2f(this.texLayoutUniform, this.layoutX, this.layoutY);
            // Its 4 vertices cover the whole quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glGetError();
            // wake up a thread waiting for the first rendered frame
            if (!this.frameReady) {
                // Setting the flag while holding RENDER_LOCK means a thread that checks frameReady
                // under the same lock either sees it set or is already waiting when notify runs;
                // notify wakes only one waiter.
                synchronized (RENDER_LOCK) {
                    this.frameReady = true;
                    RENDER_LOCK.notify();
                }
            }
        }
    }

    /**
     * Returns 0 if creation or compilation fails; a shader that fails
     * to compile is deleted.
     */
    public static int loadShader(int type, String source) {
        int glCreateShader = GLES20.glCreateShader(type);
        if (glCreateShader != 0) {
            GLES20.glShaderSource(glCreateShader, source);
            GLES20.glCompileShader(glCreateShader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                GLES20.glGetShaderInfoLog(glCreateShader);
                GLES20.glDeleteShader(glCreateShader);
                return 0;
            }
        }
        return glCreateShader;
    }
}
