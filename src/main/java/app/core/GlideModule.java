package app.core;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * A module named to the image engine: it adds its own components to the registry as that is built.
 */
public interface GlideModule {
    void registerComponents(Context context, Glide glide, Registry registry);
}
