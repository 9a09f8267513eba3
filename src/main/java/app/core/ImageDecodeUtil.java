/*
 * Static wrappers, each applying one setting to an image decoder or to window layout parameters.
 */
package app.core;

import android.graphics.ImageDecoder;
import android.view.WindowManager;

/**
 * Helpers for configuring image decoders and window layout parameters.
 */
public abstract class ImageDecodeUtil {

  public static void applyMemorySizePolicy(ImageDecoder decoder) {
    // The low-RAM policy lets the decoder use less memory at some cost to quality.
    decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
  }

  public static void useHardwareAllocator(ImageDecoder decoder) {
    // Hardware allocation yields bitmaps held in graphics memory, which cannot be modified in
    // place.
    decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
  }

  public static void enableCutoutLayout(WindowManager.LayoutParams params) {
     params.layoutInDisplayCutoutMode = 1; // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
  }

  public static void checkImageSource(Object source) {
    // Throws ClassCastException when the argument is not an ImageDecoder.Source; nothing else
    // happens.
    ImageDecoder.Source src = (ImageDecoder.Source) source;
  }

  public static void useSoftwareAllocator(ImageDecoder decoder) {
    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
  }
}
