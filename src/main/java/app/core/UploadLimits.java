package app.core;

/**
 * Size limits of a multipart upload; -1 means no limit.
 */
public final class UploadLimits {
    public long fileSizeMax = -1L;
}
