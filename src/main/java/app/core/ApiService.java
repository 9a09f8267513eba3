/*
 * Talks to the launcher's HTTP backend at the server URL from AppUtils plus "/api". Each fetch
 * method opens a connection, reads the whole body with readResponse, and parses it as a JSON
 * envelope whose "code" must be 200 before "data" is mapped into a result object. The void fetch
 * methods never return results to the caller. They post results and failures to a main-looper
 * Handler as BackgroundTask, ListResultRunnable, ConfigResultRunnable, AboutInfoResult or error
 * runnables, each tagged with a fixed int. init must run first, because getBaseUrl reads the
 * stored application context. The fetch methods block on the calling thread, while the Async
 * variants queue work on a shared bounded thread pool.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ApiService {
    public static final int INITIAL_STATE = 0;
    /**
     * Posting through a Handler bound to the main Looper makes every callback run on the UI
     * thread, whichever thread performed the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the application context rather than the one passed in, so the static reference does
     * not keep an Activity alive; it stays null until init runs.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getBaseUrl() {
        // Inside the fetch methods this IllegalStateException is caught by their catch blocks and
        // becomes an error callback, so a missing init looks like a network failure to the
        // receiver.
        if (appContext == null) {
            throw new IllegalStateException("ApiService 未初始化，请先调用 ApiService.init(context)");
        }
        return AppUtils.getServerUrl(appContext) + "/api";
    }

    /**
     * 获取当前生效壁纸
     */
    public static void fetchCurrentWallpaper(HomeLoadCallback callback) {
        // The request runs on the calling thread; on the main thread Android throws
        // NetworkOnMainThreadException, which the catch below turns into the error post.
        try {
            URL url = new URL(getBaseUrl() + "/wallpaper/current");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Connect and read each time out after 10 000 ms; the resulting SocketTimeoutException
            // is an IOException and is reported by the catch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            String response = readResponse(conn);
            JSONObject json = new JSONObject(response);
            // A non-200 code and a null or missing data field both post the first error runnable;
            // a body without a "code" key makes getInt throw, which lands in the catch instead.
            if (json.getInt("code") == 200 && !json.isNull("data")) {
                JSONObject data = json.getJSONObject("data");
                WallpaperInfo wallpaper = new WallpaperInfo();
                wallpaper.id = data.optLong("id");
                wallpaper.name = data.optString("name");
                wallpaper.imageUrl = data.optString("imageUrl");
                // A missing type falls back to "image"; the other fields fall back to optLong's 0
                // and optString's empty string.
                wallpaper.type = data.optString("type", "image");
                mainHandler.post(new BackgroundTask(0, callback, wallpaper));
            } else {
                mainHandler.post(new ErrorCallbackRunnable(callback, 2));
            }
        } catch (Exception e) {
            mainHandler.post(new ErrorCallbackRunnable(callback, 3));
        }
    }

    /**
     * 获取所有可用壁纸列表
     */
    public static void fetchWallpaperList(WallpaperListCallback callback) {
        try {
            URL url = new URL(getBaseUrl() + "/wallpaper/list");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            String response = readResponse(conn);
            JSONObject json = new JSONObject(response);
            // Unlike fetchCurrentWallpaper, data is not null-checked here: a missing array makes
            // getJSONArray throw, so the catch reports it rather than the non-200 branch.
            if (json.getInt("code") == 200) {
                JSONArray arr = json.getJSONArray("data");
                List<WallpaperInfo> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    WallpaperInfo wallpaper = new WallpaperInfo();
                    wallpaper.id = item.optLong("id");
                    wallpaper.name = item.optString("name");
                    wallpaper.imageUrl = item.optString("imageUrl");
                    wallpaper.type = item.optString("type", "image");
                    // A missing thumbnailUrl stays null instead of becoming an empty string, so
                    // readers of the list must null-check it.
                    wallpaper.thumbnailUrl = item.optString("thumbnailUrl", null);
                    list.add(wallpaper);
                }
                // An empty data array still posts a success, with an empty list.
                mainHandler.post(new ListResultRunnable(callback, list, 3));
            } else {
                mainHandler.post(new ErrorCallbackRunnable(callback, 16));
            }
        } catch (Exception e) {
            mainHandler.post(new ErrorCallbackRunnable(callback, 17));
        }
    }

    /**
     * 获取首页启动应用配置
     */
    public static void fetchDefaultLaunch(HomeLoadCallback callback) {
        try {
            URL url = new URL(getBaseUrl() + "/config/default-launch");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            String response = readResponse(conn);
            JSONObject json = new JSONObject(response);
            // Non-200 replies here pass the server's "message", or a default text, along with the
            // error; transport and parse failures post a code-only error runnable.
            if (json.getInt("code") == 200) {
                JSONObject data = json.getJSONObject("data");
                HomeEntry config = new HomeEntry();
                // Each missing key yields a disabled, empty config: enabled false, packageName ""
                // and autoInstall false.
                config.enabled = data.optBoolean("enabled", false);
                config.packageName = data.optString("packageName", "");
                config.autoInstall = data.optBoolean("autoInstall", false);
                mainHandler.post(new BackgroundTask(2, callback, config));
            } else {
                String message = json.optString("message", "获取配置失败");
                mainHandler.post(new ErrorCallbackTask(callback, message, 5));
            }
        } catch (Exception e) {
            mainHandler.post(new ErrorCallbackRunnable(callback, 13));
        }
    }

    /**
     * 获取桌面应用列表
     * @param deviceId 设备ID，为空时不附加该参数
     */
    public static void fetchDesktopApps(String deviceId, LoadCallback callback) {
        try {
            StringBuilder urlStr = new StringBuilder(getBaseUrl() + "/app/desktop");
            // A null or empty deviceId sends the request with no query string.
            if (deviceId != null && !deviceId.isEmpty()) {
                urlStr.append("?").append("deviceId=").append(deviceId);
            }
            URL url = new URL(urlStr.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            String response = readResponse(conn);
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 200) {
                JSONArray arr = json.getJSONArray("data");
                List<DesktopApp> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    // Any exception while building one entry drops the whole list, and the catch
                    // posts the error.
                    list.add(DesktopApp.fromJson(arr.getJSONObject(i)));
                }
                mainHandler.post(new ListResultRunnable(callback, list, 0));
            } else {
                String message = json.optString("message", "获取应用列表失败");
                mainHandler.post(new ErrorCallbackTask(callback, message, 2));
            }
        } catch (Exception e) {
            mainHandler.post(new ErrorCallbackRunnable(callback, 7));
        }
    }

    /**
     * 获取激活状态（到期提醒）
     * @param tenantId 设备ID
     */
    public static void fetchVipReminder(String tenantId, HomeLoadCallback callback) {
        try {
            // tenantId is concatenated as given, so a null value is sent as the text "null" in the
            // query.
            URL url = new URL(getBaseUrl() + "/announcement/vip-reminder?deviceId=" + tenantId);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            String response = readResponse(conn);
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 200) {
                JSONObject data = json.getJSONObject("data");
                ActivationStatus status = new ActivationStatus();
                status.showReminder = data.optBoolean("showReminder", false);
                status.daysLeft = data.optLong("daysLeft", 0);
                status.expired = data.optBoolean("expired", false);
                status.message = data.optString("message", "");
                // The status reaches the callback through BackgroundTask with tag 1, the same task
                // type that delivers the wallpaper (tag 0) and the launch config (tag 2).
                mainHandler.post(new BackgroundTask(1, callback, status));
            } else {
                mainHandler.post(new ErrorCallbackRunnable(callback, 9));
            }
        } catch (Exception e) {
            mainHandler.post(new ErrorCallbackRunnable(callback, 10));
        }
    }

    /**
     * 获取当前有效的公告
     */
    public static void fetchActiveAnnouncements(HomeLoadCallback callback) {
        try {
            URL url = new URL(getBaseUrl() + "/announcement/active");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            String response = readResponse(conn);
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 200) {
                JSONArray arr = json.getJSONArray("data");
                List<MessageItem> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    MessageItem announcement = new MessageItem();
                    announcement.id = item.optLong("id");
                    announcement.title = item.optString("title");
                    announcement.content = item.optString("content");
                    announcement.type = item.optString("type", "normal");
                    list.add(announcement);
                }
                // Announcements without a type get "normal"; the list, possibly empty, is posted
                // with tag 2.
                mainHandler.post(new ListResultRunnable(callback, list, 2));
            } else {
                mainHandler.post(new ErrorCallbackRunnable(callback, 11));
            }
        } catch (Exception e) {
            mainHandler.post(new ErrorCallbackRunnable(callback, 12));
        }
    }

    /**
     * 获取授权码弹窗配置（是否启用）
     */
    public static void fetchLicensePopup(LoadCallback callback) {
        try {
            // The HTTP step lives in fetchLicensePopupBody, so its IOException and any
            // IllegalStateException from getBaseUrl both reach this catch.
            String response = fetchLicensePopupBody();
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 200) {
                JSONObject data = json.getJSONObject("data");
                FeatureFlags config = new FeatureFlags();
                config.enabled = true;
                // A missing enabled key leaves the config enabled; only an explicit false from the
                // server disables it.
                config.enabled = data.optBoolean("enabled", true);
                mainHandler.post(new BackgroundTask(3, callback, config));
            } else {
                String message = json.optString("message", "获取配置失败");
                mainHandler.post(new ErrorCallbackTask(callback, message, 6));
            }
        } catch (Exception e) {
            mainHandler.post(new ErrorCallbackRunnable(callback, 18));
        }
    }

    /**
     * 授权码兑换
     * @param code 授权码
     * @param tenantId 设备ID
     */
    public static void redeemCode(String code, String tenantId, VipRedeemCallback VipRedeemCallback) {
        // Every step, from building the body to parsing the reply, sits in one try, so any failure
        // posts the same code-only error runnable.
        try {
            JSONObject body = new JSONObject();
            body.put("code", code);
            body.put("deviceId", tenantId);

            URL url = new URL(getBaseUrl() + "/redeem/use");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // setDoOutput(true) must come before getOutputStream, which otherwise throws
            // ProtocolException instead of giving a stream for the POST body.
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            // Closing the stream with try-with-resources finishes the UTF-8 JSON body before
            // readResponse asks for the reply.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }

            String response = readResponse(conn);
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 200) {
                JSONObject data = json.getJSONObject("data");
                AppConfig launcherConfig = new AppConfig();
                launcherConfig.vipLevel = data.optInt("vipLevel", 0);
                // A missing vipExpireTime stays null, while vipLevel and vipValid fall back to 0
                // and false.
                launcherConfig.vipExpireTime = data.optString("vipExpireTime", null);
                launcherConfig.vipValid = data.optBoolean("vipValid", false);
                mainHandler.post(new ConfigResultRunnable(VipRedeemCallback, launcherConfig, 0));
            } else {
                String message = json.optString("message", "兑换失败");
                // Server rejections carry its message, or a default text, to the callback with tag
                // 1; exceptions post tag 0 below.
                mainHandler.post(new ErrorCallbackTask(VipRedeemCallback, message, 1));
            }
        } catch (Exception e) {
            mainHandler.post(new ErrorCallbackRunnable(VipRedeemCallback, 0));
        }
    }

    /** 请求授权码弹窗配置并返回响应内容 */
    public static String fetchLicensePopupBody() throws IOException {
        // Unlike the fetch methods it catches nothing: an IOException, or the
        // IllegalStateException from getBaseUrl before init, goes straight to the caller.
        URL url = new URL(getBaseUrl() + "/config/license-popup");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return readResponse(conn);
    }

    /**
     * 获取应用商店列表
     */
    public static void fetchStoreList(LoadCallback callback) {
        try {
            URL url = new URL(getBaseUrl() + "/store/list");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            String response = readResponse(conn);
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 200) {
                JSONArray arr = json.getJSONArray("data");
                List<StoreApp> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    // StoreApp.fromJson maps each element, and the list, in server order, is
                    // posted through ListResultRunnable with tag 1.
                    list.add(StoreApp.fromJson(arr.getJSONObject(i)));
                }
                mainHandler.post(new ListResultRunnable(callback, list, 1));
            } else {
                String message = json.optString("message", "获取应用商店列表失败");
                mainHandler.post(new ErrorCallbackTask(callback, message, 3));
            }
        } catch (Exception e) {
            mainHandler.post(new ErrorCallbackRunnable(callback, 8));
        }
    }

    /**
     * 获取系统关于信息
     */
    public static void fetchAboutInfo(AboutInfoCallback callback) {
        try {
            URL url = new URL(getBaseUrl() + "/config/about");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            String response = readResponse(conn);
            JSONObject json = new JSONObject(response);
            // A non-200 reply posts an error. Any exception, including a timeout or malformed
            // JSON, instead posts the built-in defaults below as an AboutInfoResult with tag 1.
            if (json.getInt("code") == 200) {
                JSONObject data = json.getJSONObject("data");
                AboutInfo about = new AboutInfo();
                // Each field missing from data gets the same default text the catch branch uses.
                about.appName = data.optString("appName", "TV Launcher");
                about.version = data.optString("version", "v1.0.0");
                about.description = data.optString("description", "智能电视桌面启动器");
                about.copyright = data.optString("copyright", "© 2024 All Rights Reserved");
                about.contact = data.optString("contact", "");
                about.website = data.optString("website", "");
                mainHandler.post(new AboutInfoResult(callback, about, 0));
            } else {
                mainHandler.post(new ErrorCallbackRunnable(callback, 14));
            }
        } catch (Exception e) {
            AboutInfo about = new AboutInfo();
            about.appName = "TV Launcher";
            about.version = "v1.0.0";
            about.description = "智能电视桌面启动器";
            about.copyright = "© 2024 All Rights Reserved";
            about.contact = "";
            about.website = "";
            // The fallback is posted with tag 1 where the success path uses tag 0.
            mainHandler.post(new AboutInfoResult(callback, about, 1));
        }
    }

    /**
     * 获取授权码兑换状态
     * @param tenantId 设备ID
     */
    public static void fetchRedeemStatus(String tenantId, LoadCallback callback) {
        try {
            URL url = new URL(getBaseUrl() + "/redeem/status?deviceId=" + tenantId);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            String response = readResponse(conn);
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 200) {
                JSONObject data = json.getJSONObject("data");
                // One response carries both the licence state and the launcher settings, so this
                // single call fills the licence, hotel, launch, wallpaper, marquee, ad, slot and
                // screensaver fields of one AppConfig.
                AppConfig launcherConfig = new AppConfig();
                launcherConfig.vipLevel = data.optInt("vipLevel", 0);
                launcherConfig.vipExpireTime = data.optString("vipExpireTime", null);
                launcherConfig.vipValid = data.optBoolean("vipValid", false);
                // vipExpireTime and redeemCode stay null when absent; the text settings below fall
                // back to empty strings instead.
                launcherConfig.redeemCode = data.optString("redeemCode", null);

                // 酒店配置（内嵌在 redeem-status 响应中）
                launcherConfig.hotelName = data.optString("hotelName", "");
                launcherConfig.hotelIntro = data.optString("hotelIntro", "");
                launcherConfig.hotelNameEn = data.optString("hotelNameEn", "");
                launcherConfig.hotelIntroEn = data.optString("hotelIntroEn", "");

                // 首页启动配置（内嵌在 redeem-status 响应中）
                launcherConfig.defaultLaunchEnabled = data.optBoolean("defaultLaunchEnabled", false);
                launcherConfig.defaultLaunchPackage = data.optString("defaultLaunchPackage", "");
                launcherConfig.defaultLaunchAutoInstall = data.optBoolean("defaultLaunchAutoInstall", false);

                // 专属壁纸（内嵌在 redeem-status 响应中）
                String exclusiveUrl = data.optString("exclusiveWallpaperUrl", "");
                // Both exclusive wallpaper fields default to empty strings rather than null, so an
                // absent wallpaper arrives as an empty URL and type.
                String exclusiveType = data.optString("exclusiveWallpaperType", "");
                launcherConfig.exclusiveWallpaperUrl = exclusiveUrl;
                launcherConfig.exclusiveWallpaperType = exclusiveType;

                // 跑马灯配置（内嵌在 redeem-status 响应中）
                launcherConfig.marqueeEnabled = data.optBoolean("marqueeEnabled", false);
                launcherConfig.marqueeText = data.optString("marqueeText", "");
                launcherConfig.marqueeTextEn = data.optString("marqueeTextEn", "");
                launcherConfig.marqueeDuration = data.optInt("marqueeDuration", 0);

                // 跑马灯显示策略
                launcherConfig.marqueeMode = data.optString("marqueeMode", "always");
                launcherConfig.marqueeStartHour = data.optInt("marqueeStartHour", 0);
                // Missing hours default to a 0 to 24 range, and the marquee interval and show
                // duration default to 30 and 5.
                launcherConfig.marqueeEndHour = data.optInt("marqueeEndHour", 24);
                launcherConfig.marqueeIntervalMinutes = data.optInt("marqueeIntervalMinutes", 30);
                launcherConfig.marqueeShowDuration = data.optInt("marqueeShowDuration", 5);

                // 广告配置（内嵌在 redeem-status 响应中）
                launcherConfig.adEnabled = data.optBoolean("adEnabled", false);
                launcherConfig.adImageUrl = data.optString("adImageUrl", "");
                // Absent ad keys give adDuration 30, adInterval 0, trigger mode "interval" and the
                // same 0 to 24 hour range as the marquee.
                launcherConfig.adDuration = data.optInt("adDuration", 30);
                launcherConfig.adInterval = data.optInt("adInterval", 0);

                // 广告显示策略
                launcherConfig.adTriggerMode = data.optString("adTriggerMode", "interval");
                launcherConfig.adStartHour = data.optInt("adStartHour", 0);
                launcherConfig.adEndHour = data.optInt("adEndHour", 24);

                // 应用槽位配置
                launcherConfig.slotCount = data.optInt("slotCount", 12);

                // 屏保配置
                launcherConfig.screensaverEnabled = data.optBoolean("screensaverEnabled", false);
                launcherConfig.screensaverImageUrls = data.optString("screensaverImageUrls", "");
                launcherConfig.screensaverTimeout = data.optInt("screensaverTimeout", 5);
                launcherConfig.screensaverInterval = data.optInt("screensaverInterval", 5);


                // The config goes through ConfigResultRunnable with tag 1, the same runnable
                // redeemCode uses with tag 0.
                mainHandler.post(new ConfigResultRunnable(callback, launcherConfig, 1));
            } else {
                String message = json.optString("message", "获取状态失败");
                mainHandler.post(new ErrorCallbackTask(callback, message, 4));
            }
        } catch (Exception e) {
            mainHandler.post(new ErrorCallbackRunnable(callback, 15));
        }
    }

    // ========== 内部工具方法 ==========

    /** 逐行读取响应内容并拼接（不保留换行） */
    public static String readResponse(HttpURLConnection conn) throws IOException {
        // The reader decodes with the platform default charset. getInputStream throws IOException
        // for HTTP error statuses, so a 4xx or 5xx reply reaches the caller's catch instead of
        // being parsed.
        BufferedReader reader = new BufferedReader(
            new InputStreamReader(conn.getInputStream()));
        StringBuilder sb = new StringBuilder();
        String line;
        // The reader is closed in finally even if a read fails; an empty body returns "", which
        // new JSONObject then rejects with JSONException.
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    // ========== 后台任务执行器 ==========

    private static final ExecutorService executor = new ThreadPoolExecutor(
        2,
        4,
        60L,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(20)
    );

    /**
     * The pool runs 2 threads until its 20-slot queue is full, and only then grows to 4. The 25th
     * task pending at once is rejected: execute throws RejectedExecutionException to this caller.
     */
    public static void postRedeemAsync(String code, String tenantId, VipRedeemCallback callback) {
        executor.execute(new TaskRunner(code, tenantId, callback));
    }

    public static void reportStoreDownloadAsync(long appId) {
        // Queues a StoreDownloadReporter for appId on the shared pool and returns at once; like
        // every Async method here, it can throw RejectedExecutionException when the pool is
        // saturated.
        executor.execute(new StoreDownloadReporter(appId));
    }

    public static void fetchAboutInfoAsync(AboutInfoCallback callback) {
        // The Async variants wrap the callback in ErrorCallbackRunnable or ErrorCallbackTask with
        // a fixed tag and run it on a pool thread, not through mainHandler, so that runnable's
        // work happens off the UI thread.
        executor.execute(new ErrorCallbackRunnable(callback, 5));
    }

    public static void fetchCurrentWallpaperAsync(HomeLoadCallback callback) {
        executor.execute(new ErrorCallbackRunnable(callback, 19));
    }
    public static void fetchDefaultLaunchAsync(HomeLoadCallback callback) {
        executor.execute(new ErrorCallbackRunnable(callback, 6));
    }
    public static void postFailureAsync(LoadCallback LoadCallback) {
        executor.execute(new ErrorCallbackRunnable(LoadCallback, 4));
    }
    public static void fetchStoreListAsync(AppStoreListener callback) {
        executor.execute(new ErrorCallbackRunnable(callback, 21));
    }
    public static void fetchAnnouncementsAsync(HomeLoadCallback callback) {
        executor.execute(new ErrorCallbackRunnable(callback, 20));
    }
    public static void fetchWallpaperListAsync(WallpaperListCallback callback) {
        executor.execute(new ErrorCallbackRunnable(callback, 1));
    }

    public static void postMessageAsync(String message, HomeLoadCallback LoadCallback) {
        // The two postMessageAsync overloads differ only in callback type and tag: 7 for
        // HomeLoadCallback and 0 for LoadCallback. Here the message comes first, unlike the error
        // posts in the direct fetch methods.
        executor.execute(new ErrorCallbackTask(message, LoadCallback, 7));
    }

    public static void postMessageAsync(String message, LoadCallback LoadCallback) {
        executor.execute(new ErrorCallbackTask(message, LoadCallback, 0));
    }

    public static void fetchDesktopAppsAsync(String deviceId, AppListCallback callback) {
        // deviceId fills the string slot of ErrorCallbackTask, with tag 8.
        executor.execute(new ErrorCallbackTask(deviceId, callback, 8));
    }

}
