/*
 * Stand-in for ExoPlayer's SphericalSurfaceView (com.google.android.exoplayer2.ui.spherical),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.ui.spherical;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SphericalSurfaceView {
    public SurfaceTexture surfaceTexture;
    public Surface surface;

    /** Releases the surface on detach. */
    public static void releaseSurface(SphericalSurfaceView view) {
        release(view.surfaceTexture, view.surface);
        view.surfaceTexture = null;
        view.surface = null;
    }

    /** Takes a new surface texture, releasing the old one. */
    public static void onSurfaceTextureAvailable(SphericalSurfaceView view, SurfaceTexture surfaceTexture) {
        SurfaceTexture oldTexture = view.surfaceTexture;
        Surface oldSurface = view.surface;
        view.surfaceTexture = surfaceTexture;
        view.surface = new Surface(surfaceTexture);
        release(oldTexture, oldSurface);
    }

    private static void release(SurfaceTexture texture, Surface surface) {
        if (texture != null) {
            texture.release();
        }
        if (surface != null) {
            surface.release();
        }
    }
}
