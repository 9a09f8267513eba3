package app.core;

/**
 * The video frame to take a thumbnail from, in microseconds; -1 lets the platform choose.
 */
public final class VideoFrameOption {
    public static final LoaderOption TARGET_FRAME = LoaderOption.create(-1L, "com.bumptech.glide.load.resource.bitmap.VideoBitmapDecode.TargetFrame");
}
