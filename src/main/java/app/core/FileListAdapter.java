/*
 * RecyclerView adapter that shows the USB file manager activity's entries list. It reads that list
 * on every count and bind, so the rows follow the activity's current contents. Creating a holder
 * inflates the row layout and caches its icon, name and size views. Binding fills those views from
 * the entry's file and attaches click and focus listeners.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.usb.UsbFileManagerActivity;

import java.io.File;
import java.util.Locale;

public final class FileListAdapter extends RecyclerView.Adapter {
    public final UsbFileManagerActivity activity;

    public FileListAdapter(UsbFileManagerActivity usbFileManagerActivity) {
        this.activity = usbFileManagerActivity;
    }

    @Override
    public final int getItemCount() {
        return this.activity.entries.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
        FileEntry fileEntry = (FileEntry) this.activity.entries.get(i);
        TextView textView = fileViewHolder.name;
        File file = fileEntry.file;
        textView.setText(file.getName());
        TextView sizeView = fileViewHolder.size;
        String sizeText;
        // A directory shows a child count. When listFiles returns null, for example because the
        // directory cannot be read, the row shows 0 items.
        if (file.isDirectory()) {
            File[] fileArrListFiles = file.listFiles();
            sizeText = fileArrListFiles != null
                    ? fileArrListFiles.length + " 项"
                    : "0 项";
        } else {
            long length2 = file.length();
            // File sizes use binary units with one decimal place, formatted with Locale.US so the
            // decimal separator is always a dot.
            if (length2 < 1024) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(length2);
                sb2.append(" B");
                sizeText = sb2.toString();
            } else if (length2 < 1048576) {
                Object[] objArr = new Object[1];
                double d = length2;
                // Example: 1536 bytes gives 1.5 KB, and 5242880 bytes gives 5.0 MB.
                objArr[0] = Double.valueOf(d / 1024.0d);
                sizeText = String.format(Locale.US, "%.1f KB", objArr);
            } else if (length2 < 1073741824) {
                Object[] objArr2 = new Object[1];
                double d2 = length2;
                objArr2[0] = Double.valueOf(d2 / 1048576.0d);
                sizeText = String.format(Locale.US, "%.1f MB", objArr2);
            } else {
                Object[] objArr3 = new Object[1];
                double d3 = length2;
                objArr3[0] = Double.valueOf(d3 / 1.073741824E9d);
                sizeText = String.format(Locale.US, "%.1f GB", objArr3);
            }
        }
        sizeView.setText(sizeText);
        ImageView imageView = fileViewHolder.icon;
        // Icons are chosen in this order: folder, then .apk by case-insensitive name, then video,
        // image and generic file. An entry that matches several types gets the first match.
        int iconId = file.isDirectory() ? R.drawable.ic_folder : file.getName().toLowerCase().endsWith(".apk") ? R.drawable.ic_apk : fileEntry.isVideo() ? R.drawable.ic_video : fileEntry.isImage() ? R.drawable.ic_image : R.drawable.ic_file;
        imageView.setImageResource(iconId);
        // Listeners are set on every bind because a recycled view still holds the listeners of its
        // previous entry.
        fileViewHolder.itemView.setOnClickListener(new ViewClickDispatcher(2, this, fileEntry));
        fileViewHolder.itemView.setOnFocusChangeListener(new FocusChangeListener(5));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself.
        View viewInflate = this.activity.getLayoutInflater().inflate(R.layout.item_usb_file, viewGroup, false);
        FileViewHolder fileViewHolder = new FileViewHolder(viewInflate);
        fileViewHolder.icon = (ImageView) viewInflate.findViewById(R.id.iv_icon);
        fileViewHolder.name = (TextView) viewInflate.findViewById(R.id.tv_name);
        fileViewHolder.size = (TextView) viewInflate.findViewById(R.id.tv_size);
        return fileViewHolder;
    }
}
