/*
 * Changes the screen background whenever a Leanback row item gains focus. For a MediaItem, it
 * builds a Bitmap request through Glide from the item's url, applies the default options and a
 * center-crop transform, and loads the result into a BitmapTarget sized to the display. Any other
 * item clears the background instead. Each selection reads the activity's displayMetrics,
 * mainActivity and backgroundManager fields, so these must already be set.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.Glide;
import com.zenvatro.launcher.main.MainActivity;

public final class BackgroundImageSelectedListener implements OnItemViewSelectedListener {

    public final MainActivity activity;

    public BackgroundImageSelectedListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                     RowPresenter.ViewHolder rowViewHolder, Row row) {
        Row rowData = (Row) row;
        if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            // The target is given the full display size in pixels, so the cropped image is scaled
            // to fill the whole screen.
            DisplayMetrics displayMetrics = activity.displayMetrics;
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            MainActivity mainActivity = activity.mainActivity;
            ImageRequestManager glideRequests = Glide.getRetriever(mainActivity).get(mainActivity);
            Context context = glideRequests.context;
            Glide glide = glideRequests.glide;
            // The request is typed to Bitmap, and the default options are applied before the url
            // is loaded, so the later transform is added on top of them.
            ImageRequest loadedRequestBuilder = new ImageRequestBuilder(glide, glideRequests, Bitmap.class, context)
                    .apply(ImageRequestManager.DEFAULT_REQUEST)
                    .load(mediaItem.url);

            ImageRequestBuilder croppedRequestBuilder = (ImageRequestBuilder)
                    loadedRequestBuilder.transform(new CenterCropTransform());

            croppedRequestBuilder.into(new BitmapTarget(this, width, height), croppedRequestBuilder);
        } else {
            // A null item also lands here, because instanceof is false for null, so losing the
            // selection clears the background as well.
            activity.backgroundManager.setBitmap(null);
        }
    }
}
