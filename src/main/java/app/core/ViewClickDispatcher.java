/*
 * Single click listener whose kind decides how owner and data are cast and what is done. Kind 0
 * dismisses a dialog, and kind 1 resets an address field to its default and shows a toast. Kind 2
 * opens a file entry from the file list: it enters folders, asks before installing APKs, and views
 * videos or images. Any other kind applies a chosen wallpaper.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenvatro.launcher.usb.UsbFileManagerActivity;

import java.io.File;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object data;

    public ViewClickDispatcher(int param, Object param2, Object param3) {
        this.kind = param;
        this.owner = param2;
        this.data = param3;
    }

    @Override
    public final void onClick(View view) {
        Object data = this.data;
        Object owner = this.owner;
        // Owner and data must match the kind; a wrong type throws ClassCastException.
        switch (this.kind) {
            case 0: {
                ((Dialog) data).dismiss();
                return;
            }
            case 1: {
                com.zenvatro.launcher.home.HomeActivity activity = (com.zenvatro.launcher.home.HomeActivity) owner;
                // The default address comes from UrlConfig and replaces whatever the field holds.
                String defaultUrl = UrlConfig.getDefaultUrl(activity);
                ((EditText) data).setText(defaultUrl);
                Toast.makeText(activity, "\u5df2\u6062\u590d\u9ed8\u8ba4\u5730\u5740", Toast.LENGTH_SHORT).show();
                return;
            }
            case 2: {
                FileListAdapter adapter = (FileListAdapter) owner;
                UsbFileManagerActivity activity = adapter.activity;
                FileEntry item = (FileEntry) data;
                boolean directory = item.file.isDirectory();
                File file = item.file;
                // The folder check comes first, so a folder whose name ends in .apk is opened, not
                // installed.
                if (directory) {
                    activity.showDirectory(file);
                } else if (file.getName().toLowerCase().endsWith(".apk")) {
                    // The positive button hands the entry to DialogClickListener; the negative
                    // button only closes the dialog.
                    new AlertDialog.Builder(activity).setTitle("\u5b89\u88c5\u5e94\u7528")
                            .setMessage("\u662f\u5426\u5b89\u88c5 " + file.getName() + "\uff1f")
                            .setNegativeButton("\u53d6\u6d88", null)
                            .setPositiveButton("\u5b89\u88c5", new DialogClickListener(item, 1, activity)).show();
                } else if (item.isVideo()) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                            intent.addFlags(1);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        intent.setDataAndType(uri, "video/*");
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "\u65e0\u6cd5\u64ad\u653e\u89c6\u9891: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.isImage()) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                            intent.addFlags(1);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        intent.setDataAndType(uri, "image/*");
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "\u65e0\u6cd5\u67e5\u770b\u56fe\u7247: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Files of any other type only show a toast.
                    Toast.makeText(activity, "\u4e0d\u652f\u6301\u7684\u6587\u4ef6\u7c7b\u578b", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Here owner is a WallpaperAdapter and data is the WallpaperInfo that was chosen.
            default: {
                WallpaperCallback callback = ((WallpaperAdapter) owner).callback;
                // Without a callback the click does nothing.
                if (callback != null) {
                    com.zenvatro.launcher.home.HomeActivity activity = callback.activity;
                    UserPrefs userPrefs = activity.prefsManager;
                    WallpaperInfo wallpaperEntry = (WallpaperInfo) data;
                    userPrefs.saveWallpaper(wallpaperEntry.id, wallpaperEntry.imageUrl, wallpaperEntry.type, false);
                    long selectedId = wallpaperEntry.id;
                    WallpaperAdapter adapter = callback.adapter;
                    // Setting currentId and redrawing the list moves the selection mark to the
                    // chosen item.
                    adapter.currentId = selectedId;
                    adapter.notifyDataSetChanged();
                    // Only the type "video" uses the video loader; every other type loads as an
                    // image.
                    boolean bl = "video".equals(wallpaperEntry.type);
                    String string2 = wallpaperEntry.imageUrl;
                    if (bl) {
                        activity.loadVideoWallpaper(string2);
                    } else {
                        activity.loadImageWallpaper(string2);
                    }
                    Toast.makeText(activity, "壁纸已设置", Toast.LENGTH_SHORT).show();
                    // The dialog closes only after the choice is saved and applied.
                    callback.dialog.dismiss();
                }
                return;
            }
        }
    }
}
