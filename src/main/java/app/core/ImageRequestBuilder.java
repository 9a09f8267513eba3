package app.core;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Builds an image request for one model and starts it into a target.
 */
public final class ImageRequestBuilder extends ImageRequest {
    public final Glide glide;
    public final ImageRequestManager requestManager;
    public final Class transcodeClass;
    public final Context context;
    public Object model;

    public ImageRequestBuilder(Glide glide, ImageRequestManager requestManager, Class transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
    }

    @Override
    public ImageRequestBuilder apply(ImageRequest other) {
        super.apply(other);
        return this;
    }

    public ImageRequestBuilder load(Object model) {
        this.model = model;
        return this;
    }

    /**
     * Replaces the target's earlier request with a new one made of these options and begins it.
     * Results reach the target on the main thread.
     */
    public Target into(Target target, ImageRequest options) {
        SingleRequest request = new SingleRequest(context, glide.glideContext, new Object(), model, transcodeClass,
                options.clone(), options.overrideWidth, options.overrideHeight, Priority.NORMAL, target, null, null,
                glide.engine, PoolHolder.pool);
        requestManager.clear(target);
        target.setRequest(request);
        requestManager.track(target, request);
        return target;
    }
}
