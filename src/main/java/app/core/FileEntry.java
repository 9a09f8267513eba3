/*
 * Wraps a File and classifies it as video or image by the suffix of its name, ignoring case, so
 * PHOTO.JPG counts as an image.
 */
package app.core;

import java.io.File;

/**
 * One file or folder listed by the USB file manager.
 */
public final class FileEntry {
    public File file;

    public boolean isVideo() {
        return hasExtension(".mp4", ".mkv", ".avi", ".mov", ".wmv", ".flv", ".ts", ".m4v", ".3gp", ".webm", ".rmvb", ".mpg", ".mpeg");
    }

    public boolean isImage() {
        return hasExtension(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp");
    }

    private boolean hasExtension(String... extensions) {
        // The name is lowercased once, so the all-lowercase suffixes in the lists match a name in
        // any case.
        String name = file.getName().toLowerCase();
        for (String ext : extensions) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
