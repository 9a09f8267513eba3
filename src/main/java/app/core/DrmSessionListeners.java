/*
 * Two static hooks for DRM session acquire and release events; both bodies are empty, so calling
 * them has no effect.
 */
package app.core;

import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;

public abstract class DrmSessionListeners {
    public static void onSessionAcquired(DefaultDrmSessionEventListener listener){
    }

    public static void onSessionReleased(DefaultDrmSessionEventListener listener){
    }
}
