package app.core;

import java.io.File;

/**
 * A disk cache in a directory, each entry holding valueCount files.
 */
public final class DiskLruCache {
    public final File directory;
    public final int valueCount;

    public DiskLruCache(File directory, int valueCount) {
        this.directory = directory;
        this.valueCount = valueCount;
    }

    /**
     * Ends an edit: on success each written dirty file becomes the entry's clean file, otherwise
     * the dirty files are deleted. Either way the editor is detached from its entry.
     */
    public static void completeEdit(DiskLruCache cache, CacheEditor editor, boolean success) {
        DiskCacheEntry entry = (DiskCacheEntry) editor.cache;
        synchronized (cache) {
            for (int i = 0; i < cache.valueCount; i++) {
                File dirty = entry.dirtyFiles[i];
                if (success && dirty.exists()) {
                    dirty.renameTo(entry.cleanFiles[i]);
                    entry.lengths[i] = entry.cleanFiles[i].length();
                } else {
                    dirty.delete();
                }
            }
            entry.readable |= success;
            entry.editor = null;
        }
    }
}
