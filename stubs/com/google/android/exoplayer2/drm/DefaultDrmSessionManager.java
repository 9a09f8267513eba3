/*
 * Stand-in for ExoPlayer's DefaultDrmSessionManager (com.google.android.exoplayer2.drm),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.drm;

public class DefaultDrmSessionManager {
    /** No DRM scheme data for the manager's scheme. */
    public static final class MissingSchemeDataException extends Exception {
    }

    /** Reports the missing scheme data to a listener. */
    public static void reportMissingSchemeData(MissingSchemeDataException error, DefaultDrmSessionEventListener listener) {
        listener.onDrmSessionManagerError(error);
    }
}
