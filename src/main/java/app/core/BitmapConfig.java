package app.core;

public enum BitmapConfig {
  /**
   * This is the default configuration.
   */
  PREFER_ARGB_8888,

  PREFER_RGB_565;

  /**
   * Code needing the default configuration should read DEFAULT rather than rely on constant order.
   */
  public static final BitmapConfig DEFAULT = BitmapConfig.PREFER_ARGB_8888;
}
