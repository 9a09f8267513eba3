/*
 * Both view fields start as null and stay that way until the caller assigns them.
 */
package app.core;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项的子View缓存
 */
public final class ItemViewHolder {
    public ImageView image;
    public TextView label;
}
