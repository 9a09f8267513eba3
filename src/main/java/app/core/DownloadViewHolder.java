/*
 * Holds the icon, name, size, status and progress views of one download list row. They are looked
 * up by id once, when the holder is built, so binding code can set them directly without repeating
 * findViewById.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;

public final class DownloadViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView nameView;
    public final TextView sizeView;
    public final TextView statusView;
    public final ProgressBar progressBar;

    public DownloadViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_icon);
        nameView = itemView.findViewById(R.id.tv_name);
        sizeView = itemView.findViewById(R.id.tv_size);
        statusView = itemView.findViewById(R.id.tv_status);
        progressBar = itemView.findViewById(R.id.progress_download);
    }
}
