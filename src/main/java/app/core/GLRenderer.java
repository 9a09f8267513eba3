/*
 * Draws one texture on a screen-aligned quad through OpenGL ES 1.x and scales the quad to fit the
 * view according to a chosen mode. onSurfaceCreated loads identity matrices, so the quad's
 * coordinates are clip-space values in -1..1. onSurfaceChanged records the view size and reapplies
 * the current scale mode, and setScaleMode rewrites the x and y of the quad's corners in
 * meshBuffers. onDrawFrame draws that quad once textureReady is set. imageWidth, imageHeight,
 * textureId and textureReady are set from outside, and the picture size should be in place before
 * setScaleMode runs.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GLRenderer implements GlRenderer {

    /**
     * The quad in meshBuffers: payload holds 4 vertices (x, y, z), extra their texture
     * coordinates (u, v) and source the strip indices.
     */
    public GLRenderer() {
        FloatBuffer vertices = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Corners are in strip order: bottom-left, bottom-right, top-left, top-right; setScaleMode
        // later overwrites their x and y.
        vertices.put(new float[]{-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f}).position(0);
        FloatBuffer texCoords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // v runs opposite to y, so the bottom corners take v 1 and the picture's first row is
        // drawn at the top.
        texCoords.put(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f}).position(0);
        ShortBuffer indices = ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder()).asShortBuffer();
        indices.put(new short[]{0, 1, 2, 3}).position(0);
        this.meshBuffers = new ImageDataHolder(vertices, texCoords, indices, 3);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int viewWidth, int viewHeight) {
        gl.glViewport(0, 0, viewWidth, viewHeight);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Reruns the stored mode so the quad follows the new aspect ratio.
        this.setScaleMode(this.scaleMode);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl) {
        this.gl = gl;
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        int vertexCount = 0;
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // Until a texture is ready, each frame is only cleared to black.
        if (!this.textureReady) {
            return;
        }
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        ImageDataHolder meshBuffers = this.meshBuffers;
        vertexCount = 4;
        gl.glColor4f(0.0F, 1.0F, 1.0F, 1.0F);
        gl.glFrontFace(GL10.GL_CCW);
        FloatBuffer vertices = (FloatBuffer) meshBuffers.payload;
        ((Buffer) vertices).position(0);
        FloatBuffer texCoords = (FloatBuffer) meshBuffers.extra;
        ((Buffer) texCoords).position(0);
        ShortBuffer indices = (ShortBuffer) meshBuffers.source;
        ((Buffer) indices).position(0);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        // Four indices drawn as a triangle strip give two triangles that cover the quad.
        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, vertexCount, GL10.GL_UNSIGNED_SHORT, indices);
    }

    /**
     * parW is the view's height/width ratio and tw the picture's (imageHeight/imageWidth). Both use
     * float division, so a zero size gives Infinity or NaN instead of throwing.
     */
    public final void setScaleMode(int scaleMode) {
        float parW = this.viewHeight * 1.0F / this.viewWidth, parB = 1.0F;
        float tw = this.imageHeight * 1.0F / this.imageWidth;
        float scaleW = 1.0F, scaleH = 1.0F;
        switch (scaleMode) {
        case 0:
            // Native pixel size: a 960-wide picture on a 1920-wide view gives scaleW 0.5, half the
            // view's width.
            scaleW = this.imageWidth * 1.0F / this.viewWidth;
            scaleH = this.imageHeight * 1.0F / this.viewHeight;
            break;
        default:
        // Unlisted modes fall through to this case and fit like mode 1, though the given value is
        // still stored in scaleMode.
        case 1:
            // Example: a 1920x1080 view gives parW 0.5625, and a 500x1000 picture gives tw 2.0.
            // Since tw > parW, scaleW becomes 0.28125 and scaleH stays 1.
            if (tw > parW) {
                scaleW = parW / tw;
            } else {
               scaleH = tw / parW;
            }
            break;
        case 2:
            // Fills the view, so one axis is scaled above 1 and overflows; for example, tw 2.0
            // against parW 0.5625 gives scaleH about 3.56.
            if (tw > parW) {
                scaleH = tw / parW;
            } else {
                scaleW = parW / tw;
            }
            break;
        case 3:
            // Modes 3 to 5 fit a fixed height/width ratio parB in place of the picture's, so the
            // image dimensions play no part.
            parB = 0.8F;
            if (parB > parW) {
                scaleW = parW / parB;
            } else {
                scaleH = parB / parW;
            }
            break;
        case 4:
            parB = 0.75F;
            if (parB > parW) {
                scaleW = parW / parB;
            } else {
                scaleH = parB / parW;
            }
            break;
        case 5:
            parB = 0.5625F;
            if (parB > parW) {
                scaleW = parW / parB;
            } else {
                scaleH = parB / parW;
            }
            break;
        // Leaves both scales at 1, stretching the picture over the whole viewport.
        case 6:
            break;
        }
        this.scaleMode = scaleMode;
        FloatBuffer vertices = (FloatBuffer) this.meshBuffers.payload;
        ((Buffer) vertices).position(0);
        // Each vertex spans three floats, so the x and y of vertex n sit at 3n and 3n+1; z at 3n+2
        // is left at 0.
        vertices.put(0, -scaleW);
        vertices.put(1, -scaleH);
        vertices.put(3, scaleW);
        vertices.put(1 * 3 + 1, -scaleH);
        vertices.put(2 * 3 + 0, -scaleW);
        vertices.put(2 * 3 + 1, scaleH);
        vertices.put(3 * 3 + 0, scaleW);
        vertices.put(3 * 3 + 1, scaleH);
        ((Buffer) vertices).position(0);
    }

    public GL10 gl;
    public ImageDataHolder meshBuffers;
    public int textureId;
    public int imageHeight;
    public int imageWidth;
    public boolean textureReady;
    public int viewWidth;
    public int viewHeight;
    public int textureWidth;
    public int scaleMode;
    public int textureHeight;


}
