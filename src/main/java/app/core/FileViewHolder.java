package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * USB file row; FileListAdapter fills the views after inflating.
 */
public final class FileViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView size;

    public FileViewHolder(View itemView) {
        super(itemView);
    }
}
