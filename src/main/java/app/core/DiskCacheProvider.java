package app.core;

import java.io.File;

/**
 * Asks the factory for the disk-cache directory once, on first use; without a factory there is
 * none.
 */
public final class DiskCacheProvider {
    public final DiskCacheFactory factory;
    public File directory;

    public DiskCacheProvider(DiskCacheFactory factory) {
        this.factory = factory;
    }

    public synchronized File getDiskCache() {
        if (directory == null && factory != null) {
            directory = factory.getCacheDirectory();
        }
        return directory;
    }
}
