/*
 * Plays one of three roles chosen by kind: kind 0 loads assets named by file Uris through an
 * AssetStreamOpener, kind 1 turns Android resource ids into android.resource Uris and hands them
 * to a Uri loader, and kinds 10 and up act as factories that build kind 1 loaders or as a Bitmap
 * transcoder. source and model hold different objects for each kind, so each method casts them
 * according to kind.
 */
package app.core;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

public final class ResourceLoader implements ModelLoader, LoaderFactory, ResourceTranscoder {
    public final int kind;
    public final Object source;
    public final Object model;

    public ResourceLoader(AssetManager assetManager, AssetStreamOpener streamOpener) {
        this.kind = 0;
        this.source = assetManager;
        this.model = streamOpener;
    }

    @Override
    public final LoadData buildLoadData(Object input, int width, int height, Options options) {
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) input;
                // drop the "file:///android_asset/" prefix
                return new LoadData(new ByteArrayData(uri), ((AssetStreamOpener) this.model).open((AssetManager) this.source, uri.toString().substring(22)));
            default:
                Integer num = (Integer) input;
                Resources resources = (Resources) this.model;
                Uri resourceUri = null;
                try {
                    resourceUri = Uri.parse("android.resource://" + resources.getResourcePackageName(num.intValue()) + '/' + resources.getResourceTypeName(num.intValue()) + '/' + resources.getResourceEntryName(num.intValue()));
                } catch (Resources.NotFoundException unused) {
                    Log.isLoggable("ResourceLoader", 5);
                }
                if (resourceUri != null) {
                    return ((ModelLoader) this.source).buildLoadData(resourceUri, width, height, options);
                }
                return null;
        }
    }

    @Override
    public final boolean handles(Object input) {
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) input;
                return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
            default:
                Integer num = (Integer) input;
                // Every resource id is accepted; a bad id only shows up later as null from
                // buildLoadData.
                return true;
        }
    }

    public ResourceLoader(Resources resources, ModelLoader uriLoader) {
        this.kind = 1;
        this.model = resources;
        this.source = uriLoader;
    }

    /**
     * Kind 10 + type: a factory of resource-id loaders over the Uri loaders of one data class
     * (type 1 asset file descriptors, 2 parcel file descriptors, 3 streams, 4 the Uri itself), or
     * (type 0) the transcoder from Bitmap to BitmapDrawable.
     */
    public ResourceLoader(Resources resources, int type) {
        this.kind = 10 + type;
        this.model = resources;
        this.source = null;
    }

    @Override
    public final ModelLoader build(ModelLoaderFactory multiFactory) {
        // Kinds 11, 12 and 13 pick their descriptor or stream class; any other kind uses Uri.
        Class dataClass = this.kind == 11 ? android.content.res.AssetFileDescriptor.class
                : this.kind == 12 ? android.os.ParcelFileDescriptor.class
                : this.kind == 13 ? java.io.InputStream.class : Uri.class;
        // The result is a kind 1 loader wrapping the Uri loader that multiFactory provides for
        // that data class.
        return new ResourceLoader((Resources) this.model, multiFactory.build(Uri.class, dataClass));
    }

    @Override
    public final Image transcode(Image resource, Options options) {
        return new BitmapResource((Resources) this.model, resource);
    }
}
