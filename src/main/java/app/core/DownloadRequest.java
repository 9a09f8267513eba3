package app.core;

/**
 * A file a user pushed to this device (/api/user-upload/pending): type "apk" or a wallpaper.
 */
public final class DownloadRequest {
    public long id;
    public String type;
    public String fileName;
    public long fileSize;
    public String ossUrl;
}
