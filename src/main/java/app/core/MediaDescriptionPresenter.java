package app.core;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

/**
 * Fills the details overview with the MediaItem's title and description.
 */
public final class MediaDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        MediaItem media = (MediaItem) item;
        viewHolder.getTitle().setText(media.title);
        viewHolder.getBody().setText(media.description);
    }
}
