/*
 * Static wrappers around Android members added in API 26. They set or clear autofill settings on a
 * TextView, set or clear the colour-space and config fields of BitmapFactory.Options, and read a
 * Color's alpha.
 */
package app.core;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.view.View;
import android.widget.TextView;

public abstract class Api26Helper {

    public static void setNotImportantForAutofill(TextView view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    public static void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }

    public static void clearAutofillHints(TextView view) {
        view.setAutofillHints(null);
    }

    public static float getAlpha(Color color) {
        // Alpha is always the last component of a Color, so index 3 is alpha only for
        // three-component models such as RGB.
        return color.getComponent(3);
    }
}
