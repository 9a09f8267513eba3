package app.core;

/**
 * What one decode needs: the model, the size, the classes, options and transformations.
 */
public final class DecodeParams {
    public GlideContext context;
    public Object model;
    public Key signature;
    public int width;
    public int height;
    public Priority priority;
    public Class resourceClass;
    public Class transcodeClass;
    public DiskCacheProvider diskCacheProvider;
    public CacheStrategy diskCacheStrategy;
    public Options options;
    public TransformMap transformations;
    public boolean useAnimationPool;
    public boolean onlyRetrieveFromCache;
}
