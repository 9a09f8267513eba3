/*
 * Runs one of several background jobs picked by an integer type. The jobs are image loads posted
 * to an ImageView, APK and file downloads with percentage progress, code redemption, QR upload
 * session creation, and the main-thread follow-ups to APK downloads. Worker branches such as 2 and
 * 5 do blocking network I/O, then post a new TaskRunner of a follow-up type (3/4 or 6/7) to the
 * owner's Handler, so state and UI changes happen there. Each branch casts the three Object fields
 * to its own types, so callers must match them exactly. Each file written is placed through
 * resolveInside.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.service.AdOverlayService;
import com.zenvatro.launcher.store.AppStoreActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONObject;

/**
 * Background work selected by {@link #taskType}: image loading, APK and file downloads
 * with progress reporting, and QR upload session creation.
 */
public final class TaskRunner implements Runnable {

    /**
     * Picks the branch in run(). Values 0 to 13 have their own branches; any other value,
     * including negatives, runs the wallpaper image loader in the default branch.
     */
    public final int taskType;
    /**
     * First payload. In most branches this is the owning service, activity, adapter or client
     * whose Handler receives results; in branch 1 it is a device id string and in branch 9 an
     * event dispatcher.
     */
    public final Object primary;
    /**
     * Second payload: usually a URL, a code or the app model being downloaded.
     */
    public final Object secondary;
    /**
     * Third payload: usually the target ImageView, a listener or a callback. In follow-up branches
     * it is the downloaded File or the Exception.
     */
    public final Object extra;

    /**
     * Creates a type-1 task. The first argument goes into secondary and is passed to
     * ApiService.redeemCode as the code, while the second argument goes into primary.
     */
    public TaskRunner(String qrType, String deviceId, VipRedeemCallback callback) {
        this.taskType = 1;
        this.secondary = qrType;
        this.primary = deviceId;
        this.extra = callback;
    }

    /**
     * Argument order matters because run() reads the fields by position. For example, new
     * TaskRunner(activity, app, apkFile, 3) is later read with app from secondary and the file
     * from extra.
     */
    public TaskRunner(Object primary, Object secondary, Object extra, int taskType) {
        this.taskType = taskType;
        this.primary = primary;
        this.secondary = secondary;
        this.extra = extra;
    }

    /**
     * Rejects dir/name with IOException unless its canonical path lies under dir's canonical path
     * plus a separator. For dir /data/cache/user_apk, "../a.apk" resolves to /data/cache/a.apk and
     * throws. "../user_apk2/x" also throws, because the appended separator stops user_apk from
     * prefix-matching user_apk2. "." resolves to dir itself and is refused too.
     */
    private static File resolveInside(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Downloads request.ossUrl into cache storage (APK) or files storage (other types) and posts
     * progress, success or failure to client.handler. It does blocking network I/O on the calling
     * thread and is reached from run() for type 12.
     */
    private final void downloadFile() {
        AppClient client = (AppClient) this.primary;
        DownloadRequest request = (DownloadRequest) this.secondary;
        DownloadListener listener = (DownloadListener) this.extra;

        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream output = null;
        Handler handler = client.handler;

        try {
            URL url = new URL(request.ossUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.connect();

            // Only an exact 200 counts. Any other code, such as 204 or 206, throws a fixed message
            // plus the code, and the catch below passes that to the listener.
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                throw new Exception("\u4e0b\u8f7d\u5931\u8d25: " + responseCode);
            }

            // The size from the request takes precedence. Content-Length is used only when that
            // size is zero or negative, and it is -1 when the server omits it; then no progress is
            // ever posted.
            long totalBytes = request.fileSize;
            if (totalBytes <= 0L) {
                totalBytes = (long) connection.getContentLength();
            }

            input = connection.getInputStream();

            // Type "apk" goes to cache/user_apk. Every other type, including null, goes to
            // files/user_wallpaper.
            boolean isApk = "apk".equals(request.type);
            Context context = client.context;
            File targetDir;
            if (isApk) {
                targetDir = new File(context.getCacheDir(), "user_apk");
            } else {
                targetDir = new File(context.getFilesDir(), "user_wallpaper");
            }

            // The mkdirs result is not checked. If the directory cannot be created, opening the
            // output stream throws and the catch reports it.
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }

            File targetFile = resolveInside(targetDir, request.fileName);
            output = new FileOutputStream(targetFile);

            byte[] buffer = new byte[8192];
            long downloaded = 0L;
            // lastProgress starts at 0, so 0% is never posted. Because downloaded only grows, each
            // whole percentage from 1 upward is posted at most once.
            int lastProgress = 0;

            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
                downloaded += read;

                if (totalBytes > 0L) {
                    // Multiplying in long before dividing avoids overflow, and the division
                    // truncates. With totalBytes 200000, the first 8192-byte chunk gives 819200 /
                    // 200000 = 4, so 4 is posted. If more bytes arrive than totalBytes, the value
                    // can exceed 100.
                    int progress = (int) (downloaded * 100L / totalBytes);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        handler.post(new DeferredAction(listener, progress, 18));
                    }
                }
            }

            // Success is reported only after the whole stream has been written. notifyDownloaded
            // runs on this worker thread before the success callback is posted with the target
            // file.
            output.flush();
            client.notifyDownloaded(request.id);
            handler.post(new BackgroundTask(29, listener, targetFile));

        } catch (Exception e) {
            // Every exception goes to the listener on the handler thread, including the non-200
            // one, a rejected file name and I/O errors. A partly written file is not deleted here.
            handler.post(new EventDispatchRunnable(0, listener, e));
        } finally {
            // Closing runs on both paths: output first, then input, then the connection. Any
            // failure while closing is swallowed.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void run() {
        Object primary = this.primary;
        Object extra = this.extra;
        Object secondary = this.secondary;
        switch (this.taskType) {
            // Loads an image for AdOverlayService and posts the bitmap to the service's main
            // handler; the bitmap is null if decoding fails. On an exception nothing is posted and
            // run() returns.
            case 0 -> {
                ImageView imageView = (ImageView) extra;
                String imageUrl = (String) secondary;
                int defaultValue = AdOverlayService.DEFAULT_VALUE;
                AdOverlayService service = (AdOverlayService) primary;

                try {
                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream input = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();

                    service.mainHandler.post(new BitmapSetter(bitmap, imageView, 0));
                } catch (Exception e) {
                    e.getMessage();
                    return;
                }
            }
            // Calls ApiService.redeemCode with secondary as the code and primary as the second
            // argument.
            case 1 -> {
                String code = (String) secondary;
                VipRedeemCallback callback = (VipRedeemCallback) (LoadCallback) extra;
                ApiService.redeemCode(code, (String) primary, callback);
            }
            // Store APK download, run off the main thread. It writes <packageName>.apk to cache
            // storage and posts progress on each change of whole percentage. It then posts a
            // type-3 TaskRunner with the file on success, or a type-4 one carrying the exception
            // on failure.
            case 2 -> {
                AppStoreActivity activity = (AppStoreActivity) primary;
                StoreApp app = (StoreApp) extra;
                String downloadUrl = (String) secondary;
                Handler handler = activity.mainHandler;

                HttpURLConnection connection = null;
                InputStream input = null;
                FileOutputStream output = null;

                try {
                    URL url = new URL(downloadUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    if (responseCode != 200) {
                        throw new Exception("\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef: " + responseCode);
                    }

                    int contentLength = connection.getContentLength();
                    input = connection.getInputStream();

                    // From API 24 the internal cache is used. Below that, the external cache is
                    // preferred, with the internal cache as fallback when getExternalCacheDir
                    // returns null.
                    int sdkInt = Build.VERSION.SDK_INT;
                    File cacheDir;
                    if (sdkInt >= 24) {
                        cacheDir = activity.getCacheDir();
                    } else {
                        cacheDir = activity.getExternalCacheDir();
                        if (cacheDir == null) {
                            cacheDir = activity.getCacheDir();
                        }
                    }

                    // The package name becomes the file name, so a name whose path leaves cacheDir
                    // makes resolveInside throw, and branch 4 reports it as a failure.
                    File apkFile = resolveInside(cacheDir, app.getPackageName() + ".apk");
                    output = new FileOutputStream(apkFile);

                    // On releases below API 24 the file is made readable by all users, so
                    // processes other than this app can open it.
                    if (sdkInt < 24) {
                        apkFile.setReadable(true, false);
                    }

                    byte[] buffer = new byte[8192];
                    // downloaded is an int, but the percentage below is computed in long because
                    // of 100L.
                    int downloaded = 0;
                    int lastProgress = 0;

                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }

                        output.write(buffer, 0, read);
                        downloaded += read;

                        // When Content-Length is unknown (-1), no progress is posted, and the row
                        // jumps straight to the 100 that branch 3 sets.
                        if (contentLength > 0) {
                            int progress = (int) (downloaded * 100L / contentLength);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                handler.post(new ProgressTask(activity, app, progress, 0));
                            }
                        }
                    }

                    // After the flush, the download is reported to the server asynchronously and
                    // activity.onDownloadStarted runs on this worker thread. Only then is branch 3
                    // queued on the main handler.
                    output.flush();
                    ApiService.reportStoreDownloadAsync(app.getId());
                    activity.onDownloadStarted(app);
                    handler.post(new TaskRunner(activity, app, apkFile, 3));

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new TaskRunner(activity, app, e, 4));
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // Main-thread completion of a store download. It marks the app finished at 100%,
            // refreshes its row with the "progress" payload, records the pending file, app and
            // index on the activity, then starts installation.
            case 3 -> {
                int requestCode = AppStoreActivity.RESERVED_ID;
                AppStoreActivity activity = (AppStoreActivity) primary;
                StoreApp app = (StoreApp) secondary;

                app.setDownloading(false);
                app.setDownloadProgress(100);

                StoreAppAdapter adapter = activity.storeAdapter;
                int position = -1;
                List<?> items = adapter.apps;
                // Rows are matched by identity (==), not equals, so a StoreApp that was replaced
                // by a new object is not found and no row is refreshed.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) == app) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    adapter.notifyItemChanged(position, "progress");
                }

                // The index is looked up again in the adapter's current list. It stays -1 when the
                // app is no longer present, and that -1 is stored and passed on.
                StoreAppAdapter currentAdapter = activity.storeAdapter;
                int appIndex = -1;
                List<?> currentItems = currentAdapter.apps;
                for (int i = 0; i < currentItems.size(); i++) {
                    if (currentItems.get(i) == app) {
                        appIndex = i;
                        break;
                    }
                }

                File apkFile = (File) extra;
                // The pending file, app and index are stored on the activity before the install
                // starts. They hold the same values given to InstallCallback.
                activity.pendingFile = apkFile;
                activity.pendingApp = app;
                activity.pendingIndex = appIndex;

                ApkInstaller.installAsync(apkFile, new InstallCallback(activity, app, apkFile, appIndex, 0));
            }
            // Main-thread failure of a store download. It resets the app to not downloading at 0%
            // and refreshes its row if found by identity. It then shows a long toast: a fixed
            // prefix plus the exception message, which may be null.
            case 4 -> {
                int requestCode = AppStoreActivity.RESERVED_ID;
                AppStoreActivity activity = (AppStoreActivity) primary;
                StoreApp app = (StoreApp) secondary;

                app.setDownloading(false);
                app.setDownloadProgress(0);

                StoreAppAdapter adapter = activity.storeAdapter;
                int position = -1;
                List<?> items = adapter.apps;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) == app) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    adapter.notifyItemChanged(position, "progress");
                }

                Exception error = (Exception) extra;
                Toast.makeText(activity, "\u4e0b\u8f7d\u5931\u8d25: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Same download flow as branch 2, but for a home-screen DesktopApp. The file is named
            // from getName(), progress uses ProgressTask mode 1 on uiHandler, there is no server
            // report or start hook, and results go to branches 6 and 7.
            case 5 -> {
                String downloadUrl = (String) secondary;
                DesktopApp app = (DesktopApp) extra;
                HomeActivity activity = (HomeActivity) primary;
                Handler handler = activity.uiHandler;

                HttpURLConnection connection = null;
                InputStream input = null;
                FileOutputStream output = null;

                try {
                    URL url = new URL(downloadUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    if (responseCode != 200) {
                        throw new Exception("\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef: " + responseCode);
                    }

                    int contentLength = connection.getContentLength();
                    input = connection.getInputStream();

                    int sdkInt = Build.VERSION.SDK_INT;
                    File cacheDir;
                    if (sdkInt >= 24) {
                        cacheDir = activity.getCacheDir();
                    } else {
                        cacheDir = activity.getExternalCacheDir();
                        if (cacheDir == null) {
                            cacheDir = activity.getCacheDir();
                        }
                    }

                    // A display name containing path separators that lead outside cacheDir makes
                    // resolveInside throw, which reaches branch 7 as a download failure.
                    File apkFile = resolveInside(cacheDir, app.getName() + ".apk");
                    output = new FileOutputStream(apkFile);

                    if (sdkInt < 24) {
                        apkFile.setReadable(true, false);
                    }

                    byte[] buffer = new byte[8192];
                    int downloaded = 0;
                    int lastProgress = 0;

                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }

                        output.write(buffer, 0, read);
                        downloaded += read;

                        if (contentLength > 0) {
                            int progress = (int) (downloaded * 100L / contentLength);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                handler.post(new ProgressTask(activity, app, progress, 1));
                            }
                        }
                    }

                    output.flush();
                    // On success, the file goes to branch 6 on the UI handler.
                    handler.post(new TaskRunner(activity, app, apkFile, 6));

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new TaskRunner(activity, app, e, 7));
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // Marks the DesktopApp finished at 100% and refreshes its row found with
            // appAdapter.indexOf. It then passes the file, the app and a fresh index, which may be
            // -1, to activity.installApk.
            case 6 -> {
                int defaultFlag = HomeActivity.DEFAULT_FLAG;
                HomeActivity activity = (HomeActivity) primary;
                DesktopApp app = (DesktopApp) secondary;

                app.setDownloading(false);
                app.setDownloadProgress(100);

                int position = activity.appAdapter.indexOf(app);
                if (position >= 0) {
                    activity.appAdapter.notifyItemChanged(position, "progress");
                }

                int appIndex = activity.appAdapter.indexOf(app);
                activity.installApk((File) extra, app, appIndex);
            }
            // Failure counterpart of branch 6: resets the app to 0%, refreshes its row if present,
            // and toasts a fixed prefix plus the exception message.
            case 7 -> {
                int defaultFlag = HomeActivity.DEFAULT_FLAG;
                HomeActivity activity = (HomeActivity) primary;
                DesktopApp app = (DesktopApp) secondary;

                app.setDownloading(false);
                app.setDownloadProgress(0);

                int position = activity.appAdapter.indexOf(app);
                if (position >= 0) {
                    activity.appAdapter.notifyItemChanged(position, "progress");
                }

                Exception error = (Exception) extra;
                Toast.makeText(activity, "\u4e0b\u8f7d\u5931\u8d25: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Loads an image for HomeActivity and posts the result to uiHandler even when
            // decodeStream returns null. Exceptions are only printed.
            case 8 -> {
                ImageView imageView = (ImageView) extra;
                String imageUrl = (String) secondary;
                int defaultFlag = HomeActivity.DEFAULT_FLAG;
                HomeActivity activity = (HomeActivity) primary;

                try {
                    URL url = new URL(imageUrl);
                    URLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);

                    InputStream input = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    input.close();

                    BitmapSetter setter = new BitmapSetter(bitmap, imageView, 1);
                    activity.uiHandler.post(setter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Forwards a downstream-format event to the given listener through the ExoPlayer
            // EventDispatcher, with extra as the MediaLoadData.
            case 9 -> {
                MediaSourceEventListener.EventDispatcher dispatcher = (MediaSourceEventListener.EventDispatcher) primary;
                MediaSourceEventListener listener = (MediaSourceEventListener) secondary;
                MediaSourceEventListener.EventDispatcher.notifyDownstreamFormatChanged(dispatcher, listener,
                        (MediaSourceEventListener.MediaLoadData) extra);
            }
            // Loads a DesktopApp icon. Only a non-null bitmap is wrapped in a BitmapDrawable,
            // using the adapter context's resources, and posted; any failure leaves the view
            // unchanged.
            case 10 -> {
                DesktopApp app = (DesktopApp) secondary;
                ImageView imageView = (ImageView) extra;
                DesktopAppAdapter adapter = (DesktopAppAdapter) primary;

                try {
                    String iconUrl = app.getIconUrl();
                    // URLs starting with "http", which includes https, are kept as they are.
                    // Others get adapter.tag prepended, so "/icons/a.png" becomes adapter.tag +
                    // "/icons/a.png". A null icon URL throws here and is caught below.
                    if (!iconUrl.startsWith("http")) {
                        iconUrl = adapter.tag + iconUrl;
                    }

                    URL url = new URL(iconUrl);
                    URLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);

                    InputStream input = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    input.close();

                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(adapter.context.getResources(), bitmap);
                        adapter.mainHandler.post(new BackgroundTask(19, imageView, drawable));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Loads a store list image with 5-second timeouts. A decoded bitmap is posted to the
            // view and an exception posts a placeholder, but a null bitmap posts nothing.
            case 11 -> {
                ImageView imageView = (ImageView) extra;
                String imageUrl = (String) secondary;
                StoreAppAdapter adapter = (StoreAppAdapter) primary;
                Handler handler = adapter.mainHandler;

                try {
                    URL url = new URL(imageUrl);
                    URLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);

                    InputStream input = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    input.close();

                    if (bitmap != null) {
                        BitmapSetter setter = new BitmapSetter(imageView, bitmap, 2);
                        handler.post(setter);
                    }
                } catch (Exception e) {
                    PlaceholderTask placeholder = new PlaceholderTask(imageView, 0);
                    handler.post(placeholder);
                }
            }
            // The client, request and listener come from primary, secondary and extra, in that
            // order.
            case 12 -> {
                this.downloadFile();
            }
            // Requests a QR upload session by POST, then posts one of four outcomes to the
            // client's handler: HTTP status other than 200, JSON "code" other than 200,
            // data.success false, or success.
            case 13 -> {
                String qrType = (String) secondary;
                ActionClickListener listener = (ActionClickListener) extra;
                AppClient client = (AppClient) primary;
                Handler handler = client.handler;

                try {
                    // deviceId and qrType are concatenated into the query string without URL
                    // encoding, so they must already be valid query characters.
                    String requestUrl = client.baseUrl + "/api/user-upload/qr/generate?deviceId=" + client.deviceId + "&type=" + qrType;
                    URL url = new URL(requestUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);

                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        String body = AppClient.readStream(connection.getInputStream());
                        JSONObject response = new JSONObject(body);

                        int code = response.getInt("code");
                        if (code == 200) {
                            JSONObject data = response.getJSONObject("data");
                            boolean success = data.getBoolean("success");

                            if (!success) {
                                String message = data.optString("message", "\u751f\u6210\u5931\u8d25");
                                BackgroundTask failureTask = new BackgroundTask(23, listener, message);
                                handler.post(failureTask);
                            } else {
                                // On success, the session id and listener are stored on the client
                                // before any poll is started below.
                                client.sessionId = data.getString("sessionId");
                                client.listener = listener;

                                // Start polling the session unless a poll is running
                                if (!client.polling) {
                                    client.polling = true;
                                    QrPollTask pollTask = new QrPollTask(client, 0);
                                    client.executor.execute(pollTask);
                                }

                                handler.post(new DeferredAction(16, listener.target));
                            }
                        } else {
                            BackgroundTask errorTask = new BackgroundTask(24, listener, response);
                            handler.post(errorTask);
                        }
                    } else {
                        DispatchTask httpErrorTask = new DispatchTask(listener, responseCode, 2);
                        handler.post(httpErrorTask);
                    }

                    // The connection is disconnected only when no exception occurred. JSON
                    // problems, such as a missing "code", "data" or "success", go to the catch
                    // branch.
                    connection.disconnect();
                } catch (Exception e) {
                    BackgroundTask exceptionTask = new BackgroundTask(25, listener, e);
                    handler.post(exceptionTask);
                }
            }
            // Wallpaper image load for any taskType not handled above. It sends a fixed
            // User-Agent. A non-200 response, a null bitmap and an exception each post a
            // placeholder with its own mode (2, 3, 4); only a decoded bitmap is set on the view.
            default -> {
                String imageUrl = (String) secondary;
                ImageView imageView = (ImageView) extra;
                WallpaperAdapter adapter = (WallpaperAdapter) primary;
                Handler handler = adapter.handler;

                try {
                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0");

                    int responseCode = connection.getResponseCode();
                    if (responseCode != 200) {
                        connection.disconnect();
                        PlaceholderTask placeholder = new PlaceholderTask(imageView, 2);
                        handler.post(placeholder);
                    } else {
                        // The input stream is not closed separately; the connection is
                        // disconnected once decoding ends.
                        InputStream input = connection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        connection.disconnect();

                        if (bitmap != null) {
                            BitmapSetter setter = new BitmapSetter(imageView, bitmap, 3);
                            handler.post(setter);
                        } else {
                            PlaceholderTask placeholder = new PlaceholderTask(imageView, 3);
                            handler.post(placeholder);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PlaceholderTask placeholder = new PlaceholderTask(imageView, 4);
                    handler.post(placeholder);
                }
            }
        }
    }
}
