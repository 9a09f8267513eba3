/*
 * Acts as both factory and loader: build returns itself, and each load pairs a ByteArrayData key
 * for the Uri with a DataUriLoader fetcher given the resolver, the Uri and kind.
 */
package app.core;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Loads file, content and android.resource Uris through the content resolver: kind 2 asset file
 * descriptors, 3 parcel file descriptors, 4 streams.
 */
public final class ContentResolverLoader implements LoaderFactory, ModelLoader {
    public final ContentResolver resolver;
    public final int kind;

    public ContentResolverLoader(ContentResolver resolver, int kind) {
        this.resolver = resolver;
        this.kind = kind;
    }

    @Override
    public ModelLoader build(ModelLoaderFactory multiFactory) {
        return this;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return new LoadData(new ByteArrayData(model), new DataUriLoader(4, resolver, model, kind));
    }

    @Override
    public boolean handles(Object model) {
        String scheme = ((Uri) model).getScheme();
        // Any other scheme, such as http, is rejected.
        return "file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme);
    }
}
