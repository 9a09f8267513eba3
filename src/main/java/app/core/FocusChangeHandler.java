/*
 * The scale is the same for every kind: 1.1 while the card has focus and 1.0 otherwise. It is
 * applied to the stored card, not to the view passed in.
 */
package app.core;

import android.view.View;

import androidx.leanback.widget.ImageCardView;

/**
 * Focus listener of a card; kind 1 (CardPresenter's function cards) enlarges the focused card.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final Object owner;
    public final ImageCardView card;
    public final int kind;

    public FocusChangeHandler(Object owner, ImageCardView card, int kind) {
        this.owner = owner;
        this.card = card;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.1F : 1.0F;
        card.setScaleX(scale);
        card.setScaleY(scale);
    }
}
