/*
 * Stand-in for ExoPlayer's DefaultDrmSessionEventListener (com.google.android.exoplayer2.drm),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.drm;

public interface DefaultDrmSessionEventListener {
    void onDrmSessionAcquired();

    void onDrmKeysLoaded();

    void onDrmSessionManagerError(Exception error);

    void onDrmKeysRestored();

    void onDrmSessionReleased();
}
