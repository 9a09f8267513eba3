/*
 * Browses the first readable removable storage directory it can find, showing that directory's
 * contents in a five-column grid with a path label and an empty-state panel. findUsbDevices
 * collects candidate roots from storage volumes, a list of fixed mount paths and name matches
 * under /storage and /mnt, then hands the first candidate to showDirectory. showDirectory records
 * currentDir, refills entries and notifies the adapter. The back key moves currentDir up until it
 * reaches rootDir. A receiver for media mount, unmount and eject broadcasts is registered in
 * onCreate and removed in onDestroy.
 */
package com.zenvatro.launcher.usb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.FileEntry;
import app.core.FileListAdapter;
import app.core.PackageChangeReceiver;
import app.core.SortComparator;

/**
 * USB文件管理器Activity
 * 功能：
 * 1. 检测并显示已插入的USB设备
 * 2. 支持返回上级目录
 * 3. 监听USB挂载/卸载广播
 */
public class UsbFileManagerActivity extends Activity {

    public static final int RESERVED_ID = 0;

    /**
     * showDirectory clears and refills this list in place on each navigation.
     */
    public final ArrayList<FileEntry> entries = new ArrayList<FileEntry>();

    public RecyclerView recyclerView;
    public java.io.File currentDir;   // 当前浏览目录
    /**
     * Stays null while no device has been found; onKeyDown checks it before walking up.
     */
    public java.io.File rootDir;      // USB根目录
    public TextView pathView;
    public LinearLayout emptyLayout;
    public PackageChangeReceiver mountReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_file_manager);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_files);
        pathView = (TextView) findViewById(R.id.tv_path);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);

        // 多列网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FileListAdapter(this);
        recyclerView.setAdapter(adapter);

        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(new app.core.ActivityClickListener(this, 2));

        // 注册挂载/卸载广播
        mountReceiver = new PackageChangeReceiver(3, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry the mount point as a file URI, so without the "file" scheme these
        // actions would not match the filter.
        filter.addDataScheme("file");
        registerReceiver(mountReceiver, filter);

        findUsbDevices();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check only matters if onCreate stopped before creating the receiver.
        if (mountReceiver != null) {
            unregisterReceiver(mountReceiver);
        }
    }

    /**
     * Candidates are gathered in a fixed order and only the first is shown, so this order decides
     * which drive opens. The order is removable StorageManager volumes on API 24 and up, then the
     * fixed paths, then matching children of /storage and then of /mnt.
     */
    public final void findUsbDevices() {
        ArrayList<java.io.File> usbDirs = new ArrayList<java.io.File>();

        try {
            if (Build.VERSION.SDK_INT >= 24) {
                // Android 7.0+ 使用StorageManager
                StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                List<StorageVolume> volumes = sm.getStorageVolumes();
                for (StorageVolume volume : volumes) {
                    if (volume.isRemovable()) {
                        try {
                            // getPath is looked up by reflection. If the lookup fails for one
                            // volume, that volume is logged and skipped and the loop continues
                            // with the others.
                            java.lang.reflect.Method getPath = volume.getClass().getMethod("getPath");
                            String path = (String) getPath.invoke(volume);
                            if (path != null) {
                                java.io.File dir = new java.io.File(path);
                                if (dir.exists() && dir.canRead()) {
                                    usbDirs.add(dir);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // 兼容方案：查找常见USB设备路径
            String[] commonUsbPaths = {
                "/storage/usb0", "/storage/usb1", "/storage/usbdisk",
                "/storage/usbotg", "/mnt/usb_storage", "/mnt/usb",
                "/mnt/usbdisk", "/mnt/media_rw/usb",
                Environment.getExternalStorageDirectory().getPath() + "/usb"
            };

            for (String path : commonUsbPaths) {
                java.io.File dir = new java.io.File(path);
                if (dir.exists() && dir.isDirectory() && dir.canRead()) {
                    // Paths found by an earlier stage are skipped, so the first stage that finds a
                    // directory fixes its place in the order.
                    if (!containsPath(usbDirs, dir)) {
                        usbDirs.add(dir);
                    }
                }
            }

            // 扫描/storage目录下的可移动存储
            java.io.File storageDir = new java.io.File("/storage");
            if (storageDir.exists() && storageDir.isDirectory()) {
                java.io.File[] files = storageDir.listFiles();
                if (files != null) {
                    for (java.io.File f : files) {
                        String name = f.getName().toLowerCase();
                        // 名称已转小写，卷标格式按小写匹配
                        if (name.contains("usb") || name.contains("udisk") || name.matches("[a-f0-9]{4}-[a-f0-9]{4}")) {
                            if (f.isDirectory() && f.canRead() && !containsPath(usbDirs, f)) {
                                usbDirs.add(f);
                            }
                        }
                    }
                }
            }

            // 扫描/mnt目录
            java.io.File mntDir = new java.io.File("/mnt");
            if (mntDir.exists() && mntDir.isDirectory()) {
                java.io.File[] files = mntDir.listFiles();
                if (files != null) {
                    for (java.io.File f : files) {
                        String name = f.getName().toLowerCase();
                        if (name.contains("usb") || name.contains("udisk")) {
                            if (f.isDirectory() && f.canRead() && !containsPath(usbDirs, f)) {
                                usbDirs.add(f);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // There is one outer catch, so an exception stops the later stages but keeps the
            // directories already found.
            e.printStackTrace();
        }

        if (usbDirs.isEmpty()) {
            showEmpty("未检测到U盘，请插入U盘");
        } else {
            // 显示第一个找到的U盘
            rootDir = usbDirs.get(0);
            currentDir = rootDir;
            showDirectory(rootDir);
        }
    }

    /**
     * Compares absolute path strings only, without resolving links, so two different paths to the
     * same directory count as distinct.
     */
    public static boolean containsPath(ArrayList<java.io.File> list, java.io.File dir) {
        for (java.io.File f : list) {
            if (f.getAbsolutePath().equals(dir.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    public final void showEmpty(String text) {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        TextView tv = (TextView) emptyLayout.findViewById(R.id.tv_empty);
        // tv_empty is looked up inside the empty layout; if it is missing, the panel shows without
        // new text.
        if (tv != null) tv.setText(text);
    }

    public final void showDirectory(java.io.File dir) {
        // A null, missing or unreadable directory shows an error and leaves currentDir unchanged.
        if (dir == null || !dir.exists() || !dir.canRead()) {
            showEmpty("无法读取目录");
            return;
        }

        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());

        entries.clear();
        java.io.File[] dirFiles = dir.listFiles();
        // listFiles returns null when the directory cannot be listed, and that case is shown the
        // same way as an empty folder.
        if (dirFiles == null || dirFiles.length == 0) {
            showEmpty("文件夹为空");
            return;
        }

        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        for (java.io.File f : dirFiles) {
            // 跳过隐藏文件
            if (f.getName().startsWith(".")) continue;

            FileEntry item = new FileEntry();
            item.file = f;
            entries.add(item);
        }

        // 排序
        Collections.sort(entries, new SortComparator(1));

        adapter.notifyDataSetChanged();

        // 聚焦第一个
        if (recyclerView.getChildCount() > 0) {
            recyclerView.getChildAt(0).requestFocus();
        }
    }

    public FileListAdapter adapter;

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // BACK: 返回上级目录
            if (currentDir != null && rootDir != null && !currentDir.equals(rootDir)) {
                java.io.File parent = currentDir.getParentFile();
                if (parent != null && parent.getAbsolutePath().startsWith(rootDir.getAbsolutePath())) {
                    showDirectory(parent);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
