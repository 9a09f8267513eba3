/*
 * Leanback presenter that binds installed apps to focusable ImageCardViews, with a 200 by 200 icon
 * and the app name as title.
 */
package app.core;

import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.zenvatro.launcher.R;

/**
 * Shows an installed app (AppBean) as a card with its icon and name.
 */
public final class AppCardPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Both focus flags let D-pad and touch navigation select the card.
        ImageCardView cardView = new ImageCardView(parent.getContext());
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setInfoAreaBackgroundColor(parent.getContext().getResources().getColor(R.color.card_info_background));
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        AppBean app = (AppBean) item;
        cardView.setMainImageDimensions(200, 200);
        cardView.setMainImage(app.icon);
        cardView.setTitleText(app.name);
    }

    /**
     * Clearing the image drops the card's reference to the icon drawable before the view is reused
     * for another item.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setMainImage(null);
    }
}
