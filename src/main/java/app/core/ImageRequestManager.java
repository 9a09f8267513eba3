/*
 * Tracks the targets whose requests it starts and cancels them on demand. track records the target
 * and begins its request; clear unlinks and clears it. Both lock the manager. Targets are held as
 * weak keys, so one no longer referenced elsewhere leaves the set without clear.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Starts and clears the image requests of one screen.
 */
public final class ImageRequestManager {
    /**
     * The default options decode to Bitmap.
     */
    public static final ImageRequest DEFAULT_REQUEST = new ImageRequestOptions().decodeTypeOf(Bitmap.class);
    public final Glide glide;
    public final Context context;
    public final Set<Target> targets = Collections.newSetFromMap(new WeakHashMap<Target, Boolean>());

    public ImageRequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public synchronized void track(Target target, Request request) {
        targets.add(target);
        // The target is recorded before its request begins.
        request.begin();
    }

    /** Cancels the target's request and drops its resource. */
    public synchronized void clear(Target target) {
        if (target == null) {
            return;
        }
        Request request = target.getRequest();
        targets.remove(target);
        if (request != null) {
            // The target is unlinked before the request is cleared, so it no longer points at the
            // cleared request.
            target.setRequest(null);
            request.clear();
        }
    }
}
