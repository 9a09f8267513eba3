package app.core;

import java.io.File;

/**
 * Cache record.
 */
public final class DiskCacheEntry {
  public boolean readable;
  public CacheEditor editor;
  public final DiskLruCache cache;
  public final String key;

  /**
   * Lengths of this entry's files.
   */
  public final long[] lengths;
  public final File[] cleanFiles;
  public final File[] dirtyFiles;

  public DiskCacheEntry(DiskLruCache cache, String key) {
     this.cache = cache;
    this.key = key;
    // All three arrays have one slot per value index, cache.valueCount in all.
    this.lengths = new long[cache.valueCount];
    this.cleanFiles = new File[cache.valueCount];
    this.dirtyFiles = new File[cache.valueCount];

    // One builder is re-used for all file names.
    StringBuilder fileBuilder = new StringBuilder(key).append('.');
    // Length just past "key.", so each pass cuts back to it. Example: key "k" with two values
    // gives k.0, k.0.tmp, k.1, k.1.tmp.
    int truncateTo = fileBuilder.length();
    for (int i = 0; i < cache.valueCount; i++) {
      fileBuilder.append(i);
      cleanFiles[i] = new File(cache.directory, fileBuilder.toString());
      fileBuilder.append(".tmp");
      dirtyFiles[i] = new File(cache.directory, fileBuilder.toString());
      fileBuilder.setLength(truncateTo);
    }
  }

  /**
   * Returns the lengths as decimal numbers, each preceded by a space.
   */
  public final String joinLengths() {
     // With no lengths the result is the empty string.
     StringBuilder result = new StringBuilder();
    for (long size : lengths) {
      result.append(' ').append(size);
    }
    return result.toString();
  }
}
