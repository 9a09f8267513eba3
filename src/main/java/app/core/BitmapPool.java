/*
 * A store of reusable bitmaps: put adds one, get and getDirty request one by width, height and
 * config, and trimMemory and clearMemory shrink or empty the store.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapPool {

    void put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    void trimMemory(int level);

    void clearMemory();

    Bitmap getDirty(int width, int height, Bitmap.Config config);
}
