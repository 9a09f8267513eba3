/*
 * Acts as its own factory; handles accepts only Uris that MediaStoreUris recognises, and each load
 * builds a fetcher on the application context's resolver.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads media-store Uris through the content resolver, as a stream or a parcel file descriptor.
 */
public final class ContentUriLoader implements LoaderFactory, ModelLoader {
    public final Context context;
    public final Class dataClass;

    public ContentUriLoader(Context context, Class dataClass) {
        // The application context keeps the loader from holding on to an activity.
        this.context = context.getApplicationContext();
        this.dataClass = dataClass;
    }

    @Override
    public ModelLoader build(ModelLoaderFactory multiFactory) {
        return this;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        // The data kind is 4 when streams are requested and 3 for any other class, the same stream
        // and parcel-descriptor kinds that ContentResolverLoader uses.
        return new LoadData(new ByteArrayData(model), new DataUriLoader(4, context.getContentResolver(), model,
                dataClass == InputStream.class ? 4 : 3));
    }

    @Override
    public boolean handles(Object model) {
        return MediaStoreUris.isMediaStoreUri((Uri) model);
    }
}
