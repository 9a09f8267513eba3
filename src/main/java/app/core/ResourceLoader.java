package app.core;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

public final class ResourceLoader implements DataLoader {
    public final int kind;
    public final Object source;
    public final Object model;

    public ResourceLoader(AssetManager assetManager, AssetStreamOpener streamOpener) {
        this.kind = 0;
        this.source = assetManager;
        this.model = streamOpener;
    }

    @Override
    public final DecodeResult decode(Object input, int width, int height, LoadOptions options) {
        switch (this.kind) {
            case 0:
                // Expects a URI accepted by handles(); 22 is the length of that prefix.
                Uri uri = (Uri) input;
                // drop the "file:///android_asset/" prefix
                return new DecodeResult(new ByteArrayData(uri), ((AssetStreamOpener) this.model).open((AssetManager) this.source, uri.toString().substring(22)));
            default:
                Integer num = (Integer) input;
                Resources resources = (Resources) this.model;
                Uri resourceUri = null;
                try {
                    resourceUri = Uri.parse("android.resource://" + resources.getResourcePackageName(num.intValue()) + '/' + resources.getResourceTypeName(num.intValue()) + '/' + resources.getResourceEntryName(num.intValue()));
                } catch (Resources.NotFoundException unused) {
                    // An unknown resource id makes decode return null instead of throwing.
                    Log.isLoggable("ResourceLoader", 5);
                }
                if (resourceUri != null) {
                    return ((DataLoader) this.source).decode(resourceUri, width, height, options);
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
                // Every Integer is accepted; an unknown id only shows up as null from decode.
                return true;
        }
    }

    /**
     * In kind 1, model and source hold the reverse roles of kind 0.
     */
    public ResourceLoader(Resources resources, DataLoader uriLoader) {
        this.kind = 1;
        this.model = resources;
        this.source = uriLoader;
    }
}
