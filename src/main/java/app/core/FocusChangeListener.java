package app.core;

import android.view.View;

/**
 * Focus effect for TV navigation: the focused view is enlarged. Kinds 0 and 2 are the home
 * settings button, 1 the wallpaper tabs, 3 local-app rows, 4 store items, 5 USB file items.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;

    public FocusChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        float scale;
        switch (kind) {
            case 0:
            case 2:
                scale = 1.2F;
                break;
            default:
                scale = 1.05F;
                break;
        }
        view.setScaleX(hasFocus ? scale : 1.0F);
        view.setScaleY(hasFocus ? scale : 1.0F);
    }
}
