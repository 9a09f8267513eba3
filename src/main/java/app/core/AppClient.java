package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user-upload client: pending uploads pushed to this device, their downloads and the QR
 * upload session. One instance; baseUrl follows the server setting on every getInstance.
 */
public final class AppClient {
    private static AppClient instance;
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    /** The server root, without "/api". */
    public String baseUrl;
    public String deviceId;
    /** The QR upload session, its result listener and whether its status poll runs. */
    public volatile String sessionId;
    public volatile ActionClickListener listener;
    public volatile boolean polling;

    public static synchronized AppClient getInstance(Context context) {
        if (instance == null) {
            instance = new AppClient();
        }
        instance.context = context.getApplicationContext();
        instance.baseUrl = AppUtils.getServerUrl(context);
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty() || "9774d56d682e549c".equals(id)) {
            id = String.valueOf((android.os.Build.BOARD + android.os.Build.BRAND + android.os.Build.DEVICE
                    + android.os.Build.MANUFACTURER + android.os.Build.MODEL + android.os.Build.PRODUCT).hashCode());
        }
        instance.deviceId = id;
        return instance;
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Tells the server an upload reached this device (POST /api/user-upload/notify/{id}). Runs on
     * the download thread; a failure is ignored.
     */
    public void notifyDownloaded(long id) {
        postQuietly(baseUrl + "/api/user-upload/notify/" + id);
    }

    /**
     * POSTs to url with no body; the answer and any failure are ignored.
     */
    public static void postQuietly(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
