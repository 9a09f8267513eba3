/*
 * Caches the four views of one wallpaper list row (title, selected mark, video icon and
 * thumbnail), looked up once by id so binding a recycled row needs no further findViewById.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;

public final class WallpaperViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final View selectedMark;
    public final View videoIcon;
    public final ImageView image;

    public WallpaperViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_wallpaper_title);
        selectedMark = itemView.findViewById(R.id.iv_wallpaper_selected);
        videoIcon = itemView.findViewById(R.id.iv_wallpaper_video);
        image = itemView.findViewById(R.id.iv_wallpaper_thumb);
    }
}
