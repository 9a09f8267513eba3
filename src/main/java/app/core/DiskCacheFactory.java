package app.core;

import java.io.File;

/**
 * Gives the directory of the disk cache.
 */
public interface DiskCacheFactory {
    File getCacheDirectory();
}
