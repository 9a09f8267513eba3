/*
 * On each global layout pass, copies the view's measured width and height into its ViewSizeTracker
 * when either differs from the stored values; unchanged sizes leave the tracker untouched.
 */
package app.core;

import android.view.ViewTreeObserver;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ViewSizeTracker parent;

    public GlobalLayoutListener(ViewSizeTracker parent) {
        this.parent = parent;
    }

    @Override
    public final void onGlobalLayout() {
        ViewSizeTracker tracker = this.parent;
        int width = tracker.view.getMeasuredWidth();
        int height = tracker.view.getMeasuredHeight();
        if(width != tracker.width || height != tracker.height) {
            tracker.width = width;
            tracker.height = height;
            tracker.getClass();
        }
    }
}
