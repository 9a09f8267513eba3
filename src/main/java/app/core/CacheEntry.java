package app.core;

import java.io.File;

/**
 * One key of a BufferedStore: the lengths and clean files of its values, the dirty files an
 * editor writes, and that editor while an edit is open.
 */
public final class CacheEntry {
    public final String key;
    public final long[] lengths;
    public final File[] cleanFiles;
    public final File[] dirtyFiles;
    public boolean readable;
    public CacheEditor currentEditor;

    /** Value i lives in "key.i", and is written to "key.i.tmp" first. */
    public CacheEntry(BufferedStore store, String key) {
        this.key = key;
        this.lengths = new long[store.valueCount];
        this.cleanFiles = new File[store.valueCount];
        this.dirtyFiles = new File[store.valueCount];
        for (int i = 0; i < store.valueCount; i++) {
            cleanFiles[i] = new File(store.directory, key + "." + i);
            dirtyFiles[i] = new File(store.directory, key + "." + i + ".tmp");
        }
    }

    public String joinLengths() {
        StringBuilder result = new StringBuilder();
        for (long length : lengths) {
            result.append(' ').append(length);
        }
        return result.toString();
    }
}
