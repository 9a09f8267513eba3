/*
 * Binds wallpaper entries to grid rows and marks the current wallpaper. Each thumbnail loads on
 * the executor, and clicks are reported through the callback.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Binds WallpaperInfo entries to WallpaperViewHolder rows. items, context, executor and handler
 * must be set before rows are bound.
 */
public final class WallpaperAdapter extends RecyclerView.Adapter {
    public List items;
    public long currentId;
    public String baseUrl;
    public Context context;
    public WallpaperCallback callback;
    public ExecutorService executor;
    public Handler handler;

    @Override
    public final int getItemCount(){
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        WallpaperViewHolder viewHolder = (WallpaperViewHolder) holder;
        WallpaperInfo item = (WallpaperInfo) items.get(position);

        viewHolder.itemView.setFocusable(true);
        viewHolder.itemView.setFocusableInTouchMode(true);
        viewHolder.itemView.setClickable(true);

        viewHolder.title.setText(item.name);
        // 0 and 8 are View.VISIBLE and View.GONE, so the mark shows only on the entry whose id
        // equals currentId.
        viewHolder.selectedMark.setVisibility(item.id == currentId ? 0 : 8);
        viewHolder.videoIcon.setVisibility("video".equals(item.type) ? 0 : 8);

        //根据类型选择加载的URL
        String imageUrl = null;
        // Video items use thumbnailUrl when it is non-empty. Every other case falls back to imageUrl.
        if ("video".equals(item.type) && item.thumbnailUrl != null && !item.thumbnailUrl.isEmpty()) {
            imageUrl = item.thumbnailUrl;
        } else if (item.imageUrl != null && !item.imageUrl.isEmpty()) {
            imageUrl = item.imageUrl;
        }

        ImageView imageView = viewHolder.image;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // Relative paths get baseUrl in front, so "/w/1.jpg" becomes baseUrl + "/w/1.jpg"; any
            // path starting with "http" is used as it is.
            String fullUrl = imageUrl.startsWith("http") ? imageUrl : baseUrl + imageUrl;

            //在线程池中加载图片
            executor.execute(new TaskRunner(this, fullUrl, imageView, 14));
        } else {
            // With no URL, the image is cleared on the handler's thread, so a recycled row shows
            // no leftover picture.
            handler.post(() -> imageView.setImageDrawable(null));
        }

        //处理焦点状态变化
        viewHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> v.setSelected(hasFocus));

        // The listener captures the item from this bind, and rebinding replaces it; with no
        // callback set, clicks do nothing.
        viewHolder.itemView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onWallpaperSelected(item);
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_wallpaper, parent, false);
        return new WallpaperViewHolder(view);
    }
}
