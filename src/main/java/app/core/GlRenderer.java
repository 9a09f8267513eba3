package app.core;

import javax.microedition.khronos.opengles.GL10;

/** A renderer driven by the GL render thread, with a picture scale mode (0 to 6). */
public interface GlRenderer {
    void onSurfaceCreated(GL10 gl);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(GL10 gl);

    void setScaleMode(int scaleMode);
}
