/*
 * Handles a confirmed dialog choice in one of two ways. It can show a toast and queue a download
 * of the chosen app on AppClient's executor. Or it can start an asynchronous install of the chosen
 * APK file. Both paths hand over an AppActionHelper, built from the activity and the item, as the
 * callback.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenvatro.launcher.store.AppStoreActivity;
import com.zenvatro.launcher.usb.UsbFileManagerActivity;

import java.io.File;

/**
 * Dialog button handler. Action 0 expects a DownloadRequest and an AppStoreActivity; any other action
 * expects a FileEntry and a UsbFileManagerActivity. A mismatch throws ClassCastException.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Activity activity;
    public final Object item;

    public DialogClickListener(Object item, int action, Activity activity) {
        this.action = action;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object obj = item;
        Activity act = activity;

        switch (action) {
            case 0: {
                int requestCode = AppStoreActivity.RESERVED_ID;
                AppStoreActivity store = (AppStoreActivity) act;
                // getClass serves only to throw NullPointerException at once if the activity is
                // null; the cast alone lets null through.
                store.getClass();

                DownloadRequest app = (DownloadRequest) obj;
                Toast.makeText(store, "开始下载 " + app.fileName, Toast.LENGTH_SHORT).show();

                AppClient downloader = AppClient.getInstance(store);
                AppActionHelper callback = new AppActionHelper(store, app, 1, false);

                downloader.getClass();
                TaskRunner task = new TaskRunner(downloader, app, callback, 12);
                // The download runs on the executor rather than on the click thread, so onClick
                // returns at once.
                downloader.executor.execute(task);
                break;
            }
            default: {
                int requestCode = UsbFileManagerActivity.RESERVED_ID;
                UsbFileManagerActivity manager = (UsbFileManagerActivity) act;
                manager.getClass();

                // Only the file inside the FileEntry is passed on to the installer.
                File apkFile = ((FileEntry) obj).file;
                ApkInstaller.installAsync(apkFile, new AppActionHelper(manager, apkFile, 16, false));
                break;
            }
        }
    }
}
