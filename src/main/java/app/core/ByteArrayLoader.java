/*
 * Fetches data in one of two ways chosen by kind. Kind 1 converts the byte array in first through
 * the PoolAllocator in second. Any other kind queries a ContentResolver for the file path behind a
 * media Uri. Within loadData, both the result and a failure go straight to the callback.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Kind 0 fetches the file behind a media Uri; kind 1 hands out bytes converted by its converter.
 */
public final class ByteArrayLoader implements Fetcher {
    public final int kind;
    public final Object first;
    public final Object second;

    public ByteArrayLoader(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void loadData(Priority priority, DataCallback callback) {
        if (kind == 1) {
            callback.onDataReady(((PoolAllocator) second).convert((byte[]) first));
            return;
        }
        // Only the DATA column is requested, and the first row's value, if there is one, is taken
        // as the file path.
        Cursor cursor = ((Context) first).getContentResolver().query((Uri) second, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        String path = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // A null cursor, an empty result or an empty path each report FileNotFoundException
        // instead of a File.
        if (path == null || path.isEmpty()) {
            callback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + second));
        } else {
            callback.onDataReady(new File(path));
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class getDataClass() {
        return kind == 1 ? ((PoolAllocator) second).getDataClass() : File.class;
    }

    @Override
    public int getDataSource() {
        return 1;
    }
}
