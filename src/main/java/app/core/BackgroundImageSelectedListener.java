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
                                     RowPresenter.ViewHolder rowViewHolder, Object row) {
        Row rowData = (Row) row;
        if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            DisplayMetrics displayMetrics = activity.displayMetrics;
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            MainActivity mainActivity = activity.mainActivity;
            GlideRequests glideRequests = Glide.l1(mainActivity).O0(mainActivity);
            Context context = glideRequests.context;
            Glide glide = glideRequests.requestManager;
            ImageRequest loadedRequestBuilder = new BitmapRequestBuilder(glide, glideRequests, Bitmap.class, context)
                    .apply(GlideRequests.DEFAULT_OPTIONS)
                    .load(mediaItem.url);

            BitmapRequestBuilder croppedRequestBuilder = (BitmapRequestBuilder)
                    loadedRequestBuilder.transform(new CenterCropTransform());

            croppedRequestBuilder.into(new BitmapTarget(this, width, height), croppedRequestBuilder);
        } else {
            activity.backgroundManager.setBitmap(null);
        }
    }
}
