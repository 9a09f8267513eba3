package app.core;

import java.io.File;

/**
 * Writes data to a disk-cache file. Strategy 1 writes the source, 2 the transformed resource.
 */
public interface FileEncoder {
    boolean encode(Object data, File file, Options options);

    int getEncodeStrategy(Options options);
}
