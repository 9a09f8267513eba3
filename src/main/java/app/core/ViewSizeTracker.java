package app.core;

import android.view.View;

/**
 * The last measured size of a view.
 */
public final class ViewSizeTracker {
    public final View view;
    public int width;
    public int height;

    public ViewSizeTracker(View view) {
        this.view = view;
    }
}
