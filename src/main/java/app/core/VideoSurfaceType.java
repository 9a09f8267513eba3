package app.core;

/**
 * 视频表面渲染类型
 */
public enum VideoSurfaceType {
    /**
     * 允许任一渲染表面
     */
    Either,
    /**
     * 使用SurfaceView作为渲染表面
     */
    SurfaceView,
    /**
     * 使用TextureView渲染
     */
    TextureView
}
