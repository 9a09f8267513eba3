/*
 * Turns a ModelUrl into LoadData whose fetcher uses the timeout taken from the options under
 * TIMEOUT, an option created with 2500. When a cache is given, equal URLs share one stored
 * instance.
 */
package app.core;

import java.util.ArrayDeque;

public final class TimeoutUrlLoader implements ModelLoader {
    public static final LoaderOption TIMEOUT = LoaderOption.create(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    public final ActionClickListener cache;

    public TimeoutUrlLoader(ActionClickListener cache) {
        this.cache = cache;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        ModelUrl url = (ModelUrl) model;
        // On a miss the URL itself is stored; on a hit the stored instance is used from then on.
        if (cache != null) {
            CacheKey key = CacheKey.obtain(url);
            
                LruCache lruCache = (RecyclingLruCache) cache.target;
                Object cached = lruCache.get(key);
                // The lookup key goes back to the shared KEY_QUEUE, under its lock, to be reused.
                // That is why a fresh key is obtained for the put.
                ArrayDeque queue = CacheKey.KEY_QUEUE;
                synchronized (queue) {
                    queue.offer(key);
                }
                if ((ModelUrl) cached == null) {
                    key = CacheKey.obtain(url);
                    lruCache.put(key, url);
                } else {
                    url = (ModelUrl) cached;
                }
            
        }
        int timeout = ((Integer) options.get(TIMEOUT)).intValue();
        return new LoadData(url, new TimeoutFetcher(url, timeout));
    }

	@Override
	public final boolean handles(Object model) {
		// Every model is accepted; the cast throws for anything that is not a ModelUrl.
		ModelUrl url = (ModelUrl) model;
		return true;
	}
}
