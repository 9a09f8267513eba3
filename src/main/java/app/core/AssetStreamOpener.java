/*
 * Builds asset-backed model loaders and opens fetchers for asset paths.
 */
package app.core;

import android.content.res.AssetManager;

/**
 * Loader factory for file:///android_asset/ Uris: kind 0 gives asset file descriptors, 1 streams.
 */
public final class AssetStreamOpener implements LoaderFactory {
    public final AssetManager assetManager;
    public final int kind;

    public AssetStreamOpener(AssetManager assetManager, int kind) {
        this.assetManager = assetManager;
        this.kind = kind;
    }

    /**
     * The multi-factory is not used; the loader receives the AssetManager and this opener.
     */
    @Override
    public ModelLoader build(ModelLoaderFactory multiFactory) {
        return new ResourceLoader(assetManager, this);
    }

    /**
     * Each fetcher carries this opener's kind alongside the AssetManager and asset path.
     */
    public Fetcher open(AssetManager assets, String path) {
        return new DataUriLoader(3, assets, path, kind);
    }
}
