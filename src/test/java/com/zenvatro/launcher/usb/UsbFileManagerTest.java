/*
 * Robolectric tests of the USB file browser against a fake stick that setUp builds under external
 * storage. Each test opens the screen with open() and reaches rows through item(), which lays the
 * RecyclerView out so its rows exist, then clicks them. It checks the intents, dialogs, toasts,
 * path text and empty-state messages that result. The stick is pulled out by renaming the usb
 * folder and plugged back in by renaming it again. A mount or unmount broadcast and idling the
 * main looper make the screen react.
 */
package com.zenvatro.launcher.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.TestServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.FileEntry;

@RunWith(RobolectricTestRunner.class)
public class UsbFileManagerTest {
    /** The stick: a path in the screen's own list of USB mount points (<external storage>/usb). */
    File usb;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        usb = new File(Environment.getExternalStorageDirectory(), "usb");
        // Sizes are picked for the size column: 1536 is 1.5 × 1024 and so shows as 1.5 KB, and
        // ".hidden" must stay out of the listing.
        write(new File(usb, "Movies/clip.mp4"), 100);
        new File(usb, "empty").mkdirs();
        write(new File(usb, "app.apk"), 10);
        write(new File(usb, "readme.txt"), 10);
        write(new File(usb, "photo.png"), 1536);
        write(new File(usb, ".hidden"), 1);
        // setLength grows the file to 1572864 bytes (1.5 × 1024 × 1024, shown as 1.5 MB) without
        // writing that much data.
        try (RandomAccessFile big = new RandomAccessFile(new File(usb, "big.bin"), "rw")) {
            big.setLength(1572864);
        }
    }

    static void write(File f, int size) throws Exception {
        // Parent folders are created first so nested paths such as Movies/clip.mp4 can be written;
        // the content is all zero bytes, since only the length matters.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
    }

    /** Started as the desktop's USB dialog starts it. */
    UsbFileManagerActivity open() {
        return Robolectric.buildActivity(UsbFileManagerActivity.class, new Intent(app, UsbFileManagerActivity.class))
                .setup().get();
    }

    static List<String> names(UsbFileManagerActivity a) {
        List<String> out = new ArrayList<>();
        // Keeps the order of a.entries, so an index here is the row's adapter position.
        for (FileEntry e : a.entries) out.add(e.file.getName());
        return out;
    }

    static View item(UsbFileManagerActivity a, String name) {
        RecyclerView rv = a.recyclerView;
        // Robolectric does not lay views out by itself, so a fixed 1920×1080 measure and layout
        // makes the RecyclerView bind its rows before they are looked up.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1920, 1080);
        // A name not in the listing gives position -1, no row is found, and reading itemView then
        // throws.
        return rv.findViewHolderForAdapterPosition(names(a).indexOf(name)).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void back(UsbFileManagerActivity a) {
        // A full key press (down then up) is sent, and the looper is idled so work posted by the
        // Back handling has run before the caller asserts.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mountBrowseOpenVideoAndGoBack() {
        File stick = new File(usb.getParentFile(), "usb-out");
        // With the folder renamed away, the screen opens with no stick and shows the no-stick
        // message.
        assertTrue(usb.renameTo(stick));
        UsbFileManagerActivity a = open();
        assertEquals("未检测到U盘，请插入U盘", text(a.emptyLayout, R.id.tv_empty));

        assertTrue(stick.renameTo(usb));
        // The mount broadcast after renaming the folder back makes the open screen list the
        // stick's root.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
        ShadowLooper.idleMainLooper();
        assertEquals(usb.getAbsolutePath(), a.pathView.getText().toString());
        // Folders come before files, each group sorted ignoring case: "empty" precedes "Movies"
        // although 'M' sorts before 'e' by character code. ".hidden" is left out, giving six
        // entries.
        assertEquals(Arrays.asList("empty", "Movies", "app.apk", "big.bin", "photo.png", "readme.txt"), names(a));

        item(a, "Movies").performClick();
        assertEquals(new File(usb, "Movies").getAbsolutePath(), a.pathView.getText().toString());
        item(a, "clip.mp4").performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.zenvatro.launcher.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The first Back returns from Movies to the root with its six entries; the second, at the
        // root, finishes the screen.
        back(a);
        assertEquals(usb, a.currentDir);
        assertEquals(6, a.entries.size());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void apkAsksThenFallsBackToSystemInstaller() throws Exception {
        UsbFileManagerActivity a = open();
        item(a, "app.apk").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装应用", shadowOf(dialog).getTitle().toString());
        assertEquals("是否安装 app.apk？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // No silent install here (no root/pm): the system installer is asked through the FileProvider.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.zenvatro.launcher.fileprovider", install.getData().getAuthority());
        assertEquals("请在弹出的安装界面中确认安装", ShadowToast.getTextOfLatestToast());

        item(a, "app.apk").performClick();
        // Deleting the APK while the confirmation dialog is open makes the confirmed install fail
        // with the missing-file toast.
        new File(usb, "app.apk").delete();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("安装失败: APK 文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listingRulesAndFailures() {
        UsbFileManagerActivity a = open();
        // A folder shows its item count (Movies holds one file); 10 bytes stays in B, 1536 becomes
        // 1.5 KB and 1572864 becomes 1.5 MB.
        assertEquals("1 项", text(item(a, "Movies"), R.id.tv_size));
        assertEquals("10 B", text(item(a, "readme.txt"), R.id.tv_size));
        assertEquals("1.5 KB", text(item(a, "photo.png"), R.id.tv_size));
        assertEquals("1.5 MB", text(item(a, "big.bin"), R.id.tv_size));

        item(a, "photo.png").performClick();
        assertEquals("image/*", shadowOf(a).getNextStartedActivity().getType());
        item(a, "big.bin").performClick();
        // A file with no known type gets the unsupported-type toast instead of an intent.
        assertEquals("不支持的文件类型", ShadowToast.getTextOfLatestToast());

        item(a, "empty").performClick();
        // An empty folder shows the empty-folder message and hides the list; Back shows the list
        // again.
        assertEquals("文件夹为空", text(a.emptyLayout, R.id.tv_empty));
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        back(a);
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());

        // The stick is pulled out while a folder is open: Back finds nothing to read, then the
        // unmount broadcast finds no stick.
        item(a, "Movies").performClick();
        File stick = new File(usb.getParentFile(), "usb-out");
        assertTrue(usb.renameTo(stick));
        // Back tries to list the root, which no longer exists, and shows the cannot-read message.
        back(a);
        assertEquals("无法读取目录", text(a.emptyLayout, R.id.tv_empty));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(usb)));
        ShadowLooper.idleMainLooper();
        // Only the unmount broadcast switches the message to no stick detected.
        assertEquals("未检测到U盘，请插入U盘", text(a.emptyLayout, R.id.tv_empty));
    }
}
