/*
 * One focus listener serves two kinds of view, picked by kind. With 0, target is a SettingAdapter,
 * and a focused row gets the focus colour and a 1.05 scale. With any other value, target is an
 * IconViewHolder, whose icon container is scaled to 1.15 and raised. Losing focus puts the scale
 * back to 1.0 and removes the colour or the elevation.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.zenvatro.launcher.R;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final Object target;
    /**
     * kind has to match the type of target; a mismatch makes the cast in onFocusChange throw
     * ClassCastException.
     */
    public final int kind;

    public FocusScaleListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        float scale;
        switch (this.kind) {
            case 0: {
                // Setting item: highlight background and zoom to 1.05 on focus
                Context context = ((SettingAdapter) this.target).activity;
                // Colours come from the adapter's activity resources, because the listener holds
                // no Context of its own.
                Resources resources = context.getResources();
                float itemScale;
                if (hasFocus) {
                    view.setBackgroundColor(resources.getColor(R.color.tv_focus_color));
                    itemScale = 1.05F;
                } else {
                    view.setBackgroundColor(
                            resources.getColor(android.R.color.transparent));
                    itemScale = 1.0F;
                }
                view.setScaleX(itemScale);
                view.setScaleY(itemScale);
                return;
            }
            default: {
                // Icon holder: zoom to 1.15 and raise elevation on focus
                IconViewHolder holder = (IconViewHolder) this.target;
                View iv = holder.iconContainer;
                // A holder without an icon container is left unchanged on both gaining and losing
                // focus.
                if (iv != null) {
                    iv.setScaleX(hasFocus ? 1.15F : 1.0F);
                    scale = hasFocus ? 1.15F : 1.0F;
                    iv = holder.iconContainer;
                    iv.setScaleY(scale);
                    // Elevation 16 while focused draws the enlarged icon and its shadow above
                    // neighbouring items; 0 puts it back level with them.
                    ViewCompat.setElevation(iv, hasFocus ? 16.0F : 0.0F);
                }
            }
        }
    }
}
