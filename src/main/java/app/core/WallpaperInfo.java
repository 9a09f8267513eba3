package app.core;

/**
 * One wallpaper from the server (/api/wallpaper/current and /list). For a video wallpaper
 * imageUrl is the video and thumbnailUrl its preview image.
 */
public final class WallpaperInfo {
    public long id;
    public String name;
    public String imageUrl;
    public String type;
    public String thumbnailUrl;
}
