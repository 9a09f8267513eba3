package app.core;

/**
 * Public fields with no validation. Both flips start false, and both indexes start at -1.
 */
public final class ResizeOptions {

  /**
   * Default to {@code false}.
   */
  public boolean flipHorizontal = false;

  /**
   * Default to {@code false}.
   */
  public boolean flipVertical = false;

  /**
   * Default to {@code -1}.
   */
  public int startIndex = -1;

  /**
   * Default to {@code -1}.
   */

  public int endIndex = -1;
}
