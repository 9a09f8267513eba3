/*
 * Runnable that puts a bitmap into an image view, with the kind chosen at construction deciding
 * what is checked first. Both constructors store the same three fields; only their argument order
 * differs.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.service.AdOverlayService;

/**
 * Sets a bitmap on an image view; the kind selects the null checks and whether the background is cleared first.
 */
public final class BitmapSetter implements Runnable {
  public final int kind;
  public final Bitmap bitmap;
  public final ImageView view;

  public BitmapSetter(Bitmap bitmap, ImageView view, int kind) {
    this.kind = kind;
    this.bitmap = bitmap;
    this.view = view;
  }

  public BitmapSetter(ImageView view, Bitmap bitmap, int kind) {
    this.kind = kind;
    this.view = view;
    this.bitmap = bitmap;
  }

  @Override
  public final void run() {
    Bitmap bitmap = this.bitmap;
    ImageView view = this.view;
    switch (kind) {
      // Kind 0 sets the image only when both the bitmap and the view are non-null.
      case 0: {
        int defaultValue = AdOverlayService.DEFAULT_VALUE;
        if (bitmap != null && view != null) {
          view.setImageBitmap(bitmap);
        }
        break;
      }
      // Kind 1 checks only the bitmap, so a null view throws NullPointerException.
      case 1: {
        int defaultFlag = HomeActivity.DEFAULT_FLAG;
        if (bitmap != null) {
          view.setImageBitmap(bitmap);
        }
        break;
      }
      // Kind 2 passes the bitmap unchecked, so a null bitmap leaves the view without an image.
      case 2: {
        view.setImageBitmap(bitmap);
        break;
      }
      // Any other kind first clears the background to transparent (color 0), then sets the bitmap.
      default: {
        view.setBackgroundColor(0);
        view.setImageBitmap(bitmap);
        break;
      }
    }
  }
}
