// Stand-in for Glide 4's com.bumptech.glide.Glide: the app.core image engine is the project's own
// copy of Glide's internals and reads this entry point's pools, context and retriever as app.core
// types, which the served Glide jar cannot give. Only the members app.core calls.
package com.bumptech.glide;

import android.content.Context;
import android.util.DisplayMetrics;

import app.core.BitmapPool;
import app.core.LruArrayPool;
import app.core.Engine;
import app.core.GlideContext;
import app.core.GlideRegistry;
import app.core.ImageRequestManager;
import app.core.LruBitmapPool;
import app.core.MemoryInfo;
import app.core.MemorySizeCalculator;
import app.core.Registry;
import app.core.ResourceMemoryCache;
import app.core.TaskExecutor;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.ArrayList;

public final class Glide {
    private static volatile Glide glide;

    public final BitmapPool bitmapPool;
    public final LruArrayPool arrayPool;
    public final GlideContext glideContext;
    public final Engine engine;
    public final RequestManagerRetriever requestManagerRetriever;
    public final ArrayList<ImageRequestManager> managers = new ArrayList<>();

    private Glide(Context context) {
        MemorySizeCalculator sizes = new MemorySizeCalculator(new MemoryInfo(context));
        bitmapPool = new LruBitmapPool(sizes.bitmapPoolSize);
        arrayPool = new LruArrayPool(sizes.arrayPoolSize);
        glideContext = new GlideContext(context);
        engine = new Engine(new ResourceMemoryCache(sizes.memoryCacheSize), null,
                new TaskExecutor(4), new TaskExecutor(1), new TaskExecutor(16), new TaskExecutor(1));
        requestManagerRetriever = new RequestManagerRetriever(this);
    }

    /** The one instance, built from the application context on first use. */
    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    Glide built = new Glide(context.getApplicationContext());
                    glide = built;
                    built.glideContext.registry = GlideRegistry.buildRegistry(built, new ArrayList());
                }
            }
        }
        return glide;
    }

    public void registerRequestManager(ImageRequestManager manager) {
        synchronized (managers) {
            managers.add(manager);
        }
    }

    public static RequestManagerRetriever getRetriever(Context context) {
        return get(context).requestManagerRetriever;
    }
}
