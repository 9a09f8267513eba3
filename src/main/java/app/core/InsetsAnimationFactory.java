/*
 * Thin static factories over API 30 classes. They report the SDK extension level and build window
 * insets animations and their bounds, so callers need not touch those types directly.
 */
package app.core;

import android.graphics.Insets;
import android.os.ext.SdkExtensions;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/**
 * API 30 helpers for SDK extension versions and window insets animations.
 */
public abstract class InsetsAnimationFactory {
  public static int getSdkExtensionVersion() {
    // Asks for the extension version of the R (API 30) platform release.
    return SdkExtensions.getExtensionVersion(android.os.Build.VERSION_CODES.R);
  }

  public static WindowInsetsAnimation.Bounds createBounds(Insets lower, Insets upper) {
    return new WindowInsetsAnimation.Bounds(lower, upper);
  }

  public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
    return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
  }

  public static void doNothing() { }
}
