/*
 * Keyed operation that returns a version of an image transformed for a given width and height.
 */
package app.core;

import android.content.Context;

public interface Transformation extends Key {
    Image transform(Context context, Image image, int width, int height);
}
