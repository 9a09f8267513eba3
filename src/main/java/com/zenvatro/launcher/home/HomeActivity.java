/*
 * Runs a home screen that shows a horizontally scrolling RecyclerView of desktop apps over an
 * image or video wallpaper, with a clock, hotel name, network icon and a settings menu. onCreate
 * binds views, registers connectivity, screen and media-mount receivers and posts startup work.
 * onResume reloads the app list and wallpaper, asks the server for fresh config and starts a
 * 30-second periodic check, which onPause cancels. Server config reaches handleAdConfig and
 * handleMarquee, which drive AdOverlayService and MarqueeService through intents and through
 * hour-aligned or interval timers on separate Handlers. A click on an app passes a license check,
 * a VIP check and an optional full-screen ad, then launches the app, installs a cached APK or
 * downloads one, and the pending* fields carry install state from installApk to onInstallFinished.
 */
package com.zenvatro.launcher.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.LauncherApplication;
import com.zenvatro.launcher.R;
import com.zenvatro.launcher.service.AdOverlayService;
import com.zenvatro.launcher.service.ConfigPollingService;
import com.zenvatro.launcher.service.MarqueeService;
import com.zenvatro.launcher.store.AppStoreActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.core.BackgroundTask;
import app.core.RetryTask;
import app.core.ConnectivityReceiver;
import app.core.ApiService;
import app.core.HomeMenuClickListener;
import app.core.HomeReceiver;
import app.core.StoreApp;
import app.core.FocusChangeListener;
import app.core.AppConfig;
import app.core.DownloadRequest;
import app.core.DismissListener;
import app.core.AppClient;
import app.core.AppUtils;
import app.core.HomeActionTask;
import app.core.DialogDismissClickListener;
import app.core.DownloadTask;
import app.core.ServerUrlClickListener;
import app.core.DialogActionClickListener;
import app.core.LicenseManager;
import app.core.SortComparator;
import app.core.TaskRunner;
import app.core.HomeEntry;
import app.core.HomeCallback;
import app.core.DesktopApp;
import app.core.WallpaperTask;
import app.core.DesktopAppAdapter;
import app.core.DispatchClickListener;
import app.core.UserPrefs;
import app.core.HomeLoadCallback;
import app.core.InstallCallback;
import app.core.CountdownTask;
import app.core.AppListCallback;
import app.core.ViewClickDispatcher;
import app.core.HomeTaskRunnable;
import app.core.ApkInstaller;
import app.core.HomeActionRunnable;

/**
 * 桌面主界面 — 横行滚动应用列表 + 壁纸/视频背景
 */
public class HomeActivity extends Activity {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Horizontal list of desktop apps. onResume and requestHomeFocus check it for null, but
     * fetchAppList and loadAppGrid use it directly, so they must only run after view binding has
     * found it.
     */
    public RecyclerView appList;

    /**
     * loadAppGrid creates a new adapter each time it runs. Icon reloads and row refreshes
     * elsewhere in this class go through this field and are null-checked at most call sites.
     */
    public DesktopAppAdapter appAdapter;
    public ImageView wallpaperView;
    /**
     * Shown instead of wallpaperView when the wallpaper type is video; videoWallpaperActive tells
     * onResume and onPause whether to restart or pause it.
     */
    public VideoView wallpaperVideo;
    public TextView timeView;
    public TextView hotelNameView;
    public ImageView settingsButton;
    public ImageView wifiStatusIcon;
    /**
     * Wraps the launcher preferences; each getPrefs() result in this class is null-checked and a
     * default is used when it is null.
     */
    public UserPrefs prefsManager;
    /**
     * Set in onCreate from getHomeDeviceId, or to a fixed placeholder if that throws; it is sent
     * with the config request in onResume, with the app list request and in the polling service
     * intent.
     */
    public String deviceId;
    public Handler handler;
    public HomeTaskRunnable pendingHomeTask;
    /**
     * Main-looper handler for short UI follow-ups; onDestroy clears every callback on it, so
     * anything posted here may never run.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so that showSettingsDialog can refuse to open a second menu while the first one is
     * still showing.
     */
    public Dialog settingsDialog = null;
    public ConnectivityReceiver connectivityReceiver;
    /**
     * When set, the next onResume posts action 12 after 100 ms instead of action 13 after 200 ms,
     * and clears the flag so it applies once.
     */
    public boolean resumeRefresh = false;
    
    // 用于延迟任务的Handler
    public final Handler delayedHandler = new Handler();
    /**
     * Created in onCreate before the first scheduleScreensaver call; until then
     * scheduleScreensaver does nothing because it checks for null.
     */
    public HomeActionRunnable screensaverTask;
    
    public boolean reservedFlag = false;
    /**
     * Set by onPause and cleared by the next onResume after its check, so the 30-second restart of
     * marquee and wallpaper only runs on a resume that had no pause just before it.
     */
    public boolean resumedFromPause = false;
    /**
     * Guards launchHomeEntry against re-entry; onResume resets it to false each time the home
     * screen returns.
     */
    public boolean launching = false;
    /**
     * Set by authenticate before verification starts, so loadContent does not start a second
     * online verification on each resume.
     */
    public boolean serviceStarted = false;
    public HomeEntry selectedEntry = null;
    /**
     * Package to open automatically once its install is confirmed; launchHomeEntry sets it for
     * auto-install entries and onInstallFinished clears it whatever the outcome.
     */
    public String pendingInstallPackage = null;
    public boolean defaultLaunchPending = false;
    /**
     * Set when startup or a resume long after creation finds no network; nothing in this class
     * sets it back to false.
     */
    public boolean offlineMode = false;
    /**
     * Taken in onCreate; onResume compares against it to detect a resume more than 30 seconds
     * after creation.
     */
    public long lastResumeTime = 0;
    /**
     * The two HomeReceiver instances differ only in their integer argument: 0 is registered for
     * screen on and off, 1 for media mounts with the file scheme.
     */
    public HomeReceiver screenReceiver;
    public HomeReceiver mediaMountReceiver;
    public boolean idleFlag = false;

    // 周期性任务处理器
    public final Handler periodicHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a periodic check is queued on periodicHandler. onResume only posts the first
     * check when this is false, so a second onResume before onPause does not start a second chain.
     */
    public boolean periodicActive = false;
    /**
     * Background pool for wallpaper and APK downloads and ad image loads: one core thread, with a
     * second thread only once the 10-slot queue is full. Under the default abort policy, a
     * submission beyond 2 running plus 10 queued throws RejectedExecutionException.
     */
    public final ThreadPoolExecutor workerPool = new ThreadPoolExecutor(
            1, 2, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(10));
    /**
     * True when the current wallpaper is a video; only then does onResume restart wallpaperVideo
     * and onPause pause it.
     */
    public boolean videoWallpaperActive = false;

    public final HashSet pendingPackages = new HashSet();

    /** 屏保配置：启用、图片地址、空闲分钟数、轮播秒数（HomeCallback 写入，screensaverTask 读取） */
    public final Handler screensaverHandler = new Handler(Looper.getMainLooper());
    public boolean screensaverEnabled = false;
    public String[] screensaverImageUrls = new String[0];
    /**
     * scheduleScreensaver treats zero or a negative value as 5 seconds, not 5 minutes.
     */
    public int screensaverIdleMinutes = 5;
    public int screensaverIntervalSeconds = 5;
    public File pendingApkFile = null; // 待安装的APK文件
    public DesktopApp pendingInstallApp = null; // 待安装的应用
    /**
     * Stays -1 when nothing is pending; onInstallFinished only refreshes a row when the value is 0
     * or more.
     */
    public int pendingInstallPosition = -1; // 待安装应用的位置
    public String pendingApkPackage = null; // 待安装APK的包名

    /** 当前列数 */
    public int slotCount = 12;

    /** 广告 */
    public final Handler adHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null means an interval ad is already queued; handleAdConfig only schedules one when this
     * is null, and cancelAdTasks nulls it after removing it.
     */
    public HomeActionRunnable adIntervalTask;
    /**
     * Posted once from onCreate to run one hour (3,600,000 ms) later; onDestroy removes it
     * together with every other callback on adHandler.
     */
    public final HomeTaskRunnable adSetupTask = new HomeTaskRunnable(this, 1);
    public HomeActionTask adTimeRangeTask; // 时段广告检测任务

    /** 跑马灯定时任务 */
    public HomeActionTask marqueeTask;
    /**
     * Queued to start the next interval-mode marquee cycle; handleMarquee removes any earlier one
     * before posting, so at most one is pending.
     */
    public HomeActionTask marqueeRestartTask;
    /**
     * Start time of the current interval-mode marquee display; 0 means none yet, which makes
     * handleMarquee start a new cycle immediately.
     */
    public long lastMarqueeTime = 0;
    public HomeActionTask nextHourMarqueeTask;
    /**
     * Last config given to handleAdConfig; openApp reads it to decide whether to show the app-open
     * ad.
     */
    public AppConfig currentConfig;
    /**
     * Shared by interval mode with a zero interval and by time-range mode, so once either shows
     * the overlay neither shows it again; nothing in this class resets it.
     */
    public boolean appOpenAdShown = false; // 广告已显示标记

    /** 广告定时器 */
    public final Handler adTaskHandler = new Handler(Looper.getMainLooper());

    /** 英语模式 */
    public boolean englishMode = false;

    public String cachedValue = null;
    public Boolean cachedFlag = null;

    public boolean initialized;

    public boolean longPressActive;
    public Handler longPressHandler;
    public Runnable longPressRunnable;

    public HomeActivity() {
        initialized = false;
    }

    /**
     * Reads the device id, column count and language before initViews, so the hotel name and views
     * are set up with them. It then posts action 2 at once and action 9 after one second,
     * registers three receivers (each only if not yet registered), and arms the screensaver and
     * the one-hour ad setup. If anything in the outer block throws, the catch inflates the layout
     * again and binds only the list, wallpaper and clock views, leaving receivers and timers
     * unset.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lastResumeTime = System.currentTimeMillis();

        try {

        setContentView(R.layout.activity_home);

        prefsManager = UserPrefs.getInstance(this);
        try {
            deviceId = getHomeDeviceId();
        } catch (Exception e) {
            deviceId = "unknown_device";
        }
        SharedPreferences prefs = prefsManager.getPrefs();
        // Defaults to 12 columns when the key is missing or prefs are unavailable; loadAppGrid
        // uses the value both as its fill target and to compute the column width.
        slotCount = prefs != null ? prefs.getInt("slot_count", 12) : 12;
        try {
            SharedPreferences langPrefs = getSharedPreferences("launcher_settings", MODE_PRIVATE);
            englishMode = langPrefs.getBoolean("english_mode", false);
        } catch (Exception ignored) {}

        initViews();

        try {
            delayedHandler.post(new HomeTaskRunnable(this, 2));
        } catch (Exception ignored) {}

        uiHandler.postDelayed(new HomeActionRunnable(this, 9), 1000);

        // 注册网络状态广播
        try {
            if (connectivityReceiver == null) {
                connectivityReceiver = new ConnectivityReceiver(this);
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(connectivityReceiver, filter);
            }
        } catch (Exception ignored) {}

        // 注册屏幕开关广播
        try {
            if (screenReceiver == null) {
                screenReceiver = new HomeReceiver(this, 0);
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenReceiver, filter);
            }
        } catch (Exception ignored) {}

        // 注册存储挂载广播
        try {
            if (mediaMountReceiver == null) {
                mediaMountReceiver = new HomeReceiver(this, 1);
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                // Media-mount broadcasts carry a file: data URI, so a filter without this scheme
                // would match none of them.
                filter.addDataScheme("file");
                registerReceiver(mediaMountReceiver, filter);
            }
        } catch (Exception ignored) {}

        // Must exist before scheduleScreensaver runs, because that method returns early on a null
        // task.
        screensaverTask = new HomeActionRunnable(this, 4);
        scheduleScreensaver();
        adHandler.postDelayed(adSetupTask, 3600000L);

        } catch (Exception e) {
            try {
                setContentView(R.layout.activity_home);
                appList = (RecyclerView) findViewById(R.id.rv_apps);
                wallpaperView = (ImageView) findViewById(R.id.iv_wallpaper);
                timeView = (TextView) findViewById(R.id.tv_time);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Clears the launch guard, may restart the marquee and clear the wallpaper, and re-arms the
     * screensaver. Only when the list view exists does it then reload content, ask the server for
     * fresh config, restart a video wallpaper, post a refresh action and start the periodic check.
     */
    @Override
    public final void onResume() {
        super.onResume();

        launching = false;
        selectedEntry = null;

        // 超过30秒的完全重启才重启跑马灯并清除壁纸
        if (System.currentTimeMillis() - lastResumeTime > 30000 && !resumedFromPause) {
            // Example: created at t=0 and resumed at t=45 s with no pause just before, this branch
            // runs, so the marquee is stopped and restarted and both wallpaper views are cleared.
            if (!isNetworkConnected()) offlineMode = true;
            restartMarquee();
            clearWallpaper();
        }

        if (resumedFromPause) resumedFromPause = false;
        scheduleScreensaver();

        // Returning here skips everything below, including the periodic check, when view binding
        // did not find the list.
        if (appList == null) return;

        loadContent(0);

        // 每次切换回桌面时拉取最新应用配置
        ApiService.postMessageAsync(deviceId, new HomeLoadCallback(this, 1));

        if (videoWallpaperActive && wallpaperVideo != null && !wallpaperVideo.isPlaying()) {
            wallpaperVideo.start();
        }

        if (resumeRefresh) {
            resumeRefresh = false;
            uiHandler.postDelayed(new HomeActionRunnable(this, 12), 100);
        } else {
            uiHandler.postDelayed(new HomeActionRunnable(this, 13), 200);
        }

        // 启动周期性检查（30秒后首次执行）
        if (!periodicActive) {
            periodicActive = true;
            // Action 1 is first posted 30,000 ms after a resume that found no check queued.
            periodicHandler.postDelayed(new HomeActionRunnable(this, 1), 30000);
        }
    }

    /** 离开桌面时暂停视频壁纸并停止周期任务 */
    @Override
    public final void onPause() {
        super.onPause();
        resumedFromPause = true;
        if (videoWallpaperActive && wallpaperVideo != null && wallpaperVideo.isPlaying()) {
            wallpaperVideo.pause();
        }
        periodicActive = false;
        periodicHandler.removeCallbacksAndMessages(null);
        // Stops the idle countdown while another app is in front; the next onResume schedules it
        // again.
        screensaverHandler.removeCallbacks(screensaverTask);
    }

    /**
     * Each unregister sits in its own try, so a receiver that unregisterReceiver rejects does not
     * stop the rest of the cleanup. Each field is nulled after a successful unregister, so a later
     * call skips it.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
        } catch (Exception ignored) {}
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (Exception ignored) {}
        try {
            if (mediaMountReceiver != null) {
                unregisterReceiver(mediaMountReceiver);
                mediaMountReceiver = null;
            }
        } catch (Exception ignored) {}
        try {
            if (adConfigReceiver != null) {
                unregisterReceiver(adConfigReceiver);
                adConfigReceiver = null;
            }
        } catch (Exception ignored) {}
        periodicActive = false;
        periodicHandler.removeCallbacksAndMessages(null);
        screensaverHandler.removeCallbacks(screensaverTask);
        screensaverHandler.removeCallbacksAndMessages(null);
        periodicHandler.removeCallbacksAndMessages(null);
        delayedHandler.removeCallbacksAndMessages(null);
        adHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        // shutdownNow interrupts running download tasks and drops queued ones, and the pool
        // accepts no work afterwards.
        workerPool.shutdownNow();
    }

    /**
     * The empty body means the Back button never leaves the home screen; onKeyDown also consumes
     * KEYCODE_BACK before it gets here.
     */
    @Override
    public final void onBackPressed() {
    }

    /**
     * D-pad down moves focus into the app list whenever the list exists; if the list already has
     * focus, the key is only consumed. Other keys fall through to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true; // 消费返回键
        }
        // 方向键下 -> 将焦点移到列表
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (appList != null && appList.hasFocus()) {
                return true; // 已经在列表上，消费事件
            }
            if (appList != null) {
                requestHomeFocus();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code 1001 reloads the adapter icons and 1002 posts action 15 one second later.
     * Result code and data are not checked, so a cancelled result is handled like a successful
     * one.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (appAdapter != null) appAdapter.reloadIcons();
        }
        if (requestCode == 1002) {
            uiHandler.postDelayed(new HomeActionRunnable(this, 15), 1000);
        }
    }

    /**
     * Tries bindViews first. If it throws partway, for example when the settings button is missing
     * and setOnClickListener hits null, the catch binds the core views again and wires the
     * settings button with different listener arguments (0 and 0 instead of 8 and 2). This
     * fallback skips the Wi-Fi icon, the video view and the wallpaper load.
     */
    public final void initViews() {
        try {
            bindViews();
        } catch (Exception e) {
            try {
                appList = (RecyclerView) findViewById(R.id.rv_apps);
                wallpaperView = (ImageView) findViewById(R.id.iv_wallpaper);
                timeView = (TextView) findViewById(R.id.tv_time);
                hotelNameView = (TextView) findViewById(R.id.tv_hotel_name);
                settingsButton = (ImageView) findViewById(R.id.btn_settings);
                if (settingsButton != null) {
                    settingsButton.setOnClickListener(new HomeMenuClickListener(this, 0));
                    settingsButton.setOnFocusChangeListener(new FocusChangeListener( 0));
                }
            } catch (Exception ignored) {}
        }
        
        // 从SharedPreferences读取酒店名称
        try {
            if (prefsManager != null && hotelNameView != null) {
                String hotelName;
                if (englishMode) {
                    SharedPreferences p = prefsManager.getPrefs();
                    hotelName = p != null ? p.getString("hotel_name_en", null) : null;
                } else {
                    SharedPreferences p = prefsManager.getPrefs();
                    hotelName = p != null ? p.getString("hotel_name", null) : null;
                }
                // 英文模式下回退到中文名
                if ((hotelName == null || hotelName.isEmpty()) && englishMode) {
                    SharedPreferences p = prefsManager.getPrefs();
                    hotelName = p != null ? p.getString("hotel_name", null) : null;
                }
                // The view keeps its layout visibility when neither key holds a name. In English
                // mode with only hotel_name stored, that value is the one shown.
                if (hotelName != null && !hotelName.isEmpty()) {
                    hotelNameView.setText(hotelName);
                    hotelNameView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ignored) {}
    }

    /** 绑定视图 - 单独try以隔离findViewById失败 */
    public final void bindViews() {
        // 桌面列表
        appList = (RecyclerView) findViewById(R.id.rv_apps);
        // Unlike the fallback in initViews, a missing view here throws at its first use, which is
        // what sends initViews into its catch block.
        settingsButton = (ImageView) findViewById(R.id.btn_settings);
        wifiStatusIcon = (ImageView) findViewById(R.id.iv_wifi_status);
        timeView = (TextView) findViewById(R.id.tv_time);
        hotelNameView = (TextView) findViewById(R.id.tv_hotel_name);
        wallpaperView = (ImageView) findViewById(R.id.iv_wallpaper);
        wallpaperVideo = (VideoView) findViewById(R.id.vv_wallpaper);

        // 设置按钮
        settingsButton.setOnClickListener(new HomeMenuClickListener(this, 8));
        settingsButton.setOnFocusChangeListener(new FocusChangeListener( 2));

        // 隐藏观影模式/语言按钮
        android.widget.TextView btnMovieMode = (android.widget.TextView) findViewById(R.id.btn_movie_mode);
        // Hidden and also made unfocusable and unclickable, so D-pad focus cannot land on it.
        if (btnMovieMode != null) { btnMovieMode.setVisibility(View.GONE); btnMovieMode.setFocusable(false); btnMovieMode.setClickable(false); }
        android.widget.TextView btnLang = (android.widget.TextView) findViewById(R.id.btn_language);
        if (btnLang != null) { btnLang.setVisibility(View.GONE); }

        // WiFi状态
        updateWifiStatus();

        // Runs during view binding in onCreate, so the wallpaper starts loading before the posted
        // startup actions run.
        loadWallpaper();
    }

    // ======================== 初始化 ========================

    public final void initApp() {
        // Defers while the user is locked and initialises ApiService once per process. With a
        // network it starts auth, the list fetch, action 6 after 3 s, a thread running action 10
        // and config polling; without one it goes straight to the local app grid. Any exception
        // falls back to loadAppGrid.
        try {
            // 等待用户凭据解锁（Android 7.0+）
            if (Build.VERSION.SDK_INT >= 24) {
                UserManager um = (UserManager) getSystemService(USER_SERVICE);
                // Credential-encrypted storage is unavailable before the user unlocks, so the
                // method posts action 5 after 2 seconds and returns without touching prefs or the
                // network.
                if (um != null && !um.isUserUnlocked()) {
                    uiHandler.postDelayed(new HomeActionRunnable(this, 5), 2000);
                    return;
                }
            }
            // 初始化ApiService
            if (!LauncherApplication.initialized) {
                LauncherApplication app = (LauncherApplication) getApplication();
                // Checked on both sides of the getApplication call; the flag is only set after
                // init succeeds, so an init that throws is tried again on the next call.
                if (!LauncherApplication.initialized) {
                    try {
                        ApiService.init(app);
                        LauncherApplication.initialized = true;
                    } catch (Exception ignored) {}
                }
            }
            // 先检测网络，离线则直接加载本地应用
            boolean networkOk = isNetworkConnected();
            if (networkOk) {
                authenticate();
                fetchAppList();
                uiHandler.postDelayed(new HomeActionRunnable(this, 6), 3000);
                new Thread(new HomeActionRunnable(this, 10)).start();
                // 轮询配置
                startConfigPolling();
            } else {
                offlineMode = true;
                loadAppGrid();
            }
        } catch (Exception e) {
            try { loadAppGrid(); } catch (Exception ignored2) {}
        }
    }

    // ======================== 广告/跑马灯配置 ========================

    /** 广告配置变化广播接收器 */
    public HomeReceiver adConfigReceiver = null;

    /**
     * Starts the polling service with this device id, then registers the config-change receiver
     * once. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. The inner try keeps a
     * registration failure from affecting the service start.
     */
    public final void startConfigPolling() {
        try {
            Intent pollIntent = new Intent(this, ConfigPollingService.class);
            pollIntent.putExtra("device_id", deviceId);
            startService(pollIntent);
            try {
                if (adConfigReceiver == null) {
                    adConfigReceiver = new HomeReceiver(this, 2);
                    IntentFilter f = new IntentFilter("com.zenvatro.launcher.AD_CONFIG_CHANGED");
                    ContextCompat.registerReceiver(this, adConfigReceiver, f, ContextCompat.RECEIVER_NOT_EXPORTED);
                }
            } catch (Exception ignored) {}
        } catch (Exception ignored) {}
    }

    /**
     * Stores the config for openApp, then acts on the trigger mode, with null treated as interval.
     * app_open schedules nothing, time_range checks the current hour, and interval either shows
     * the overlay once (interval 0) or queues action 11 after interval seconds, so 120 gives
     * 120,000 ms. A disabled ad or a missing image cancels both ad timers instead.
     */
    public final void handleAdConfig(AppConfig config) {
        this.currentConfig = config;
        if (config.adEnabled && config.adImageUrl != null && !config.adImageUrl.isEmpty()) {
            String mode = config.adTriggerMode != null ? config.adTriggerMode : "interval";

            switch (mode) {
                case "app_open":
                    // app_open 模式的广告在点击应用时显示，不需要定时器
                    break;
                case "time_range":
                    handleAdTimeRange(config);
                    break;
                case "interval":
                default:
                    int interval = config.adInterval;
                    if (interval == 0) {
                        if (!appOpenAdShown) {
                            startAdOverlay(config);
                            appOpenAdShown = true;
                        }
                    } else {
                        // A config that arrives while a task is queued leaves the first delay in
                        // place rather than restarting it.
                        if (adIntervalTask == null) {
                            adIntervalTask = new HomeActionRunnable(this, 11);
                            adTaskHandler.postDelayed(adIntervalTask, interval * 1000L);
                        }
                    }
                    break;
            }
            return;
        }

        cancelAdTasks();
    }

    /**
     * Hours are whole-hour values, with the start hour inclusive and the end hour exclusive.
     * Example: start 23 and end 7 wrap past midnight, so hour 2 is in range (2 < 7) and hour 12 is
     * not. Equal start and end make the range empty. Afterwards it always queues task 1 for the
     * next top of the hour.
     */
    public final void handleAdTimeRange(AppConfig config) {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int start = config.adStartHour;
        int end = config.adEndHour;

        boolean inRange;
        if (start <= end) {
            inRange = hour >= start && hour < end;
        } else {
            // 跨午夜(如23:00~07:00)
            inRange = hour >= start || hour < end;
        }

        if (inRange && !appOpenAdShown) {
            startAdOverlay(config);
            appOpenAdShown = true;
        }

        // 下一个整点再次检测
        if (adTimeRangeTask != null) adTaskHandler.removeCallbacks(adTimeRangeTask);
        // Example: at 14:37:12.500 the next check is at 15:00:00.000, a delay of 1,367,500 ms;
        // adding to HOUR_OF_DAY rolls 23:xx over to midnight of the next day.
        cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long delay = cal.getTimeInMillis() - System.currentTimeMillis();
        adTimeRangeTask = new HomeActionTask(this, config, 1);
        adTaskHandler.postDelayed(adTimeRangeTask, delay);
    }

    /**
     * Same top-of-the-hour delay as in handleAdTimeRange, but on uiHandler with task 0; any
     * earlier pending task is removed first, so only one waits.
     */
    public final void scheduleNextHourMarquee(AppConfig config) {
        if (nextHourMarqueeTask != null) uiHandler.removeCallbacks(nextHourMarqueeTask);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long delay = cal.getTimeInMillis() - System.currentTimeMillis();
        nextHourMarqueeTask = new HomeActionTask(this, config, 0);
        uiHandler.postDelayed(nextHourMarqueeTask, delay);
    }

    /**
     * Acts on marqueeMode. time_range stops the marquee outside its hours and waits for the next
     * hour. interval alternates show and pause windows timed from lastMarqueeTime. Any other mode
     * shows the marquee at once with no timer.
     */
    public final void handleMarquee(AppConfig config) {
        // 未启用：停止跑马灯
        if (!config.marqueeEnabled) {
            stopMarqueeService();
            return;
        }

        // 启用 + 时间范围：超出范围停止并等待下次
        if ("time_range".equals(config.marqueeMode)) {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            int hour = cal.get(java.util.Calendar.HOUR_OF_DAY);
            boolean outOfRange;
            // Out of range is the opposite of the in-range test used for ads. Example: start 23,
            // end 7 and hour 12 give 12 < 23 and 12 >= 7, so the marquee stops; hour 2 fails 2 >=
            // 7, so it stays on.
            if (config.marqueeStartHour <= config.marqueeEndHour) {
                outOfRange = hour < config.marqueeStartHour || hour >= config.marqueeEndHour;
            } else {
                outOfRange = hour < config.marqueeStartHour && hour >= config.marqueeEndHour;
            }
            if (outOfRange) {
                stopMarqueeService();
                scheduleNextHourMarquee(config);
                return;
            }
        } else if ("interval".equals(config.marqueeMode)) {
            long now = System.currentTimeMillis();
            // Non-positive settings fall back to a 30-minute cycle and a 5-minute display.
            // Example: 30 and 5 give an interval of 1,800,000 ms and a duration of 300,000 ms.
            int intervalMinutes = config.marqueeIntervalMinutes <= 0 ? 30 : config.marqueeIntervalMinutes;
            int showMinutes = config.marqueeShowDuration;
            long interval = intervalMinutes * 60 * 1000L;
            long duration = (showMinutes <= 0 ? 5 : showMinutes) * 60 * 1000L;
            long elapsed = now - lastMarqueeTime;

            // With those numbers, an elapsed 120,000 ms is mid-display, so the marquee is started
            // again and the stop task fires after the remaining 180,000 ms. An elapsed 400,000 ms
            // is past the display, so it stops and task 3 fires after 1,400,000 ms. An elapsed
            // time of 1,800,000 ms or more starts a new cycle.
            if (lastMarqueeTime != 0 && elapsed < interval) {
                if (elapsed >= duration) {
                    // 显示结束了，等下一个周期开始
                    stopMarqueeService();
                    long waitMs = interval - elapsed;
                    if (marqueeRestartTask != null) uiHandler.removeCallbacks(marqueeRestartTask);
                    marqueeRestartTask = new HomeActionTask(this, config, 3);
                    uiHandler.postDelayed(marqueeRestartTask, waitMs);
                    return;
                }
                // 正在显示期间 → 继续显示剩余时间
                startMarqueeService(config);
                duration -= elapsed;
            } else {
                lastMarqueeTime = now;
                startMarqueeService(config);
            }
            // Both pending tasks are removed, so only the new stop timer (task 2) stays queued.
            if (marqueeTask != null) uiHandler.removeCallbacks(marqueeTask);
            if (marqueeRestartTask != null) uiHandler.removeCallbacks(marqueeRestartTask);
            marqueeTask = new HomeActionTask(this, config, 2);
            uiHandler.postDelayed(marqueeTask, duration);
            return;
        }

        // 启用 + 立即随时显示
        startMarqueeService(config);
        // 如果在时间范围内，调度下一小时
        if ("time_range".equals(config.marqueeMode)) {
            // time_range mode, once inside its hours, still checks again at each top of the hour,
            // so the marquee stops when the window ends.
            scheduleNextHourMarquee(config);
        }
    }

    /**
     * Removes and nulls both ad timers so that handleAdConfig can schedule fresh ones;
     * appOpenAdShown is left as it is.
     */
    public final void cancelAdTasks() {
        if (adIntervalTask != null) { adTaskHandler.removeCallbacks(adIntervalTask); adIntervalTask = null; }
        if (adTimeRangeTask != null) { adTaskHandler.removeCallbacks(adTimeRangeTask); adTimeRangeTask = null; }
    }

    /** 启动广告浮层服务 */
    public final void startAdOverlay(AppConfig config) {
        // Sends the image URL as configured, which may be relative, together with the server base
        // URL and the duration; a failure to start the service is swallowed.
        try {
            Intent svc = new Intent(this, AdOverlayService.class);
            svc.setAction("com.zenvatro.launcher.AD_SHOW");
            svc.putExtra("image_url", config.adImageUrl);
            svc.putExtra("duration", config.adDuration);
            svc.putExtra("base_url", AppUtils.getServerUrl(this));
            startService(svc);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the English text only in English mode and falls back to the default text when that is
     * empty. If both are empty no intent is sent, so a marquee already running keeps going. A
     * duration of 0 is always sent.
     */
    public final void startMarqueeService(AppConfig config) {
        String text = englishMode ? config.marqueeTextEn : config.marqueeText;
        if (text == null || text.isEmpty()) text = config.marqueeText;
        if (text == null || text.isEmpty()) return;

        Intent svc = new Intent(this, MarqueeService.class);
        svc.setAction("com.zenvatro.launcher.MARQUEE_START");
        svc.putExtra("text", text);
        svc.putExtra("duration", 0);
        startService(svc);
    }

    /**
     * Uses startService with a stop action, which creates the service first if it is not running.
     */
    public final void stopMarqueeService() {
        Intent svc = new Intent(this, MarqueeService.class);
        svc.setAction("com.zenvatro.launcher.MARQUEE_STOP");
        startService(svc);
    }

    /**
     * Posts action 2 one second after the stop intent; an exception here is read and otherwise
     * ignored.
     */
    public final void restartMarquee() {
        try {
            stopMarqueeService();
            uiHandler.postDelayed(new HomeActionRunnable(this, 2), 1000);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // ======================== 授权与加载 ========================

    public final void authenticate() {
        // serviceStarted is set before the call, so loadContent will not start another
        // verification even if this one fails; the result arrives in a HomeCallback.
        serviceStarted = true;
        LicenseManager lm = LicenseManager.getInstance(this);
        lm.verifyOnline(new HomeCallback(this));
    }

    /**
     * Online, it authenticates if needed, fetches the app list and wallpaper, and for devices with
     * the user_upload_wallpaper feature runs background task 22 on AppClient's executor. Offline,
     * a retryCount from 0 to 4 posts a RetryTask 2 seconds later, and 5 or more builds the local
     * grid at once.
     */
    public final void loadContent(int retryCount) {
        if (isNetworkConnected()) {
            if (!serviceStarted) {
                authenticate();
            }
            fetchAppList();
            loadWallpaper();
            // 拉取用户壁纸（授权设备）
            LicenseManager lm2 = LicenseManager.getInstance(this);
            if (lm2.hasFeature("user_upload_wallpaper")) {
                AppClient client = AppClient.getInstance(this);
                HomeLoadCallback callback = new HomeLoadCallback(this, 4);
                BackgroundTask task = new BackgroundTask(22, client, callback);
                client.executor.execute(task);
            }
        } else if (retryCount < 5) {
            uiHandler.postDelayed(new RetryTask(this, retryCount, 0), 2000);
        } else {
            loadAppGrid();
        }
    }

    // ======================== 横行应用列表 ========================

    public final void fetchAppList() {
        // The layout manager is set before the asynchronous fetch, so the list is already
        // horizontal when AppListCallback supplies items.
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        appList.setLayoutManager(lm);
        ApiService.fetchDesktopAppsAsync(deviceId, new AppListCallback(this));
    }

    /**
     * Offline build: local apps come first, then installed store apps up to slotCount, then a new
     * adapter with a computed column width replaces any earlier one. An empty result only adds a
     * toast and still sets an empty adapter.
     */
    public final void loadAppGrid() {
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        appList.setLayoutManager(lm);

        ArrayList list = new ArrayList();

        // 本地添加的应用（desktop_local_apps）
        addLocalApps(list);

        // 填充应用商店（自动补位）
        fillWithStoreApps(list, slotCount);

        // 没有应用时显示提示
        if (list.isEmpty()) {
            Toast.makeText(this, "\u79bb\u7ebf\u6a21\u5f0f\uff1a\u8bf7\u8fde\u63a5\u7f51\u7edc\u83b7\u53d6\u5e94\u7528", Toast.LENGTH_LONG).show();
        }

        int colW = calcColumnWidth(slotCount);
        String baseUrl = AppUtils.getServerUrl(this);
        appAdapter = new DesktopAppAdapter(this, list, baseUrl, colW);
        appAdapter.callback = new HomeCallback(this);
        appList.setAdapter(appAdapter);
    }

    /** 添加本地添加的应用 */
    public final void addLocalApps(ArrayList list) {
        // The set returned by getStringSet must not be modified, so the loop works on a copy and
        // writes the pruned copy back. A package already in the list is skipped. One still
        // installed becomes a local DesktopApp named by its label with pkg.hashCode() as id. One
        // whose lookup throws NameNotFoundException is removed from the saved set.
        try {
            SharedPreferences prefs = getSharedPreferences("desktop_local_apps", MODE_PRIVATE);
            Set<String> pkgsSet = prefs.getStringSet("packages", new HashSet<>());
            if (pkgsSet == null || pkgsSet.isEmpty()) return;

            HashSet<String> safecopy = new HashSet<>(pkgsSet);
            HashSet<String> uninstalled = new HashSet<>();
            PackageManager pm = getPackageManager();

            for (String pkg : safecopy) {
                if (pkg == null || pkg.isEmpty()) continue;
                // 已经在列表中则跳过
                boolean exists = false;
                for (int mi = 0; mi < list.size(); mi++) {
                    if (pkg.equals(((DesktopApp)list.get(mi)).getPackageName())) {
                        exists = true;
                        break;
                    }
                }
                if (exists) continue;

                try {
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    DesktopApp app = new DesktopApp();
                    app.setId(pkg.hashCode());
                    app.setName(pm.getApplicationLabel(info).toString());
                    app.setPackageName(pkg);
                    app.markFromLocal(); // 标记为本地应用
                    app.setInstalled(true);
                    list.add(app);
                } catch (PackageManager.NameNotFoundException e) {
                    uninstalled.add(pkg);
                }
            }
            // 自动清理已卸载的应用
            if (!uninstalled.isEmpty()) {
                safecopy.removeAll(uninstalled);
                prefs.edit().putStringSet("packages", safecopy).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 从APP store补充应用到指定数量 */
    public final void fillWithStoreApps(ArrayList list, int target) {
        // Fills the list up to target entries from the store_apps installed set. Each line is
        // split on '|' and needs at least five fields, of which fields 0, 1, 3 and 4 become name,
        // package, icon URL and version code. A store app is kept only if the package manager
        // still finds its package.
        if (target <= 0) return;
        boolean hasStore = false;
        for (int i = 0; i < list.size(); i++) {
            if ("__APP_STORE__".equals(((DesktopApp)list.get(i)).getPackageName())) { hasStore = true; break; }
        }
        int remaining = target - list.size();
        if (remaining <= 0) return;

        ArrayList storeApps = new ArrayList();
        SharedPreferences p = getSharedPreferences("store_apps", MODE_PRIVATE);
        Set installed = p.getStringSet("installed", new HashSet<String>());
        Iterator it = installed.iterator();
        while (it.hasNext()) {
            String line = (String) it.next();
            String[] parts = line.split("\\|");
            if (parts.length >= 5) {
                StoreApp sa = new StoreApp();
                sa.setId(parts[1].hashCode());
                sa.setName(parts[0]);
                sa.setPackageName(parts[1]);
                sa.setIconUrl(parts[3]);
                sa.setVersionCode(Integer.parseInt(parts[4]));
                try {
                    getPackageManager().getPackageInfo(sa.getPackageName(), 0);
                    sa.setInstalled(true);
                    storeApps.add(sa);
                } catch (Exception e) {
                    // 已卸载，跳过
                }
            }
        }
        // Store apps are sorted with SortComparator(0) before filling, so that order decides which
        // ones fit.
        Collections.sort(storeApps, new SortComparator(0));
        for (int si = 0; si < storeApps.size(); si++) {
            StoreApp sa = (StoreApp)storeApps.get(si);
            // When the list already holds the store entry, filling stops with one slot left free.
            // Example: a target of 12 and four entries including the store give remaining 8, so at
            // most 7 store apps are added.
            if (remaining <= (hasStore ? 1 : 0)) break;
            boolean dup = false;
            for (int mi = 0; mi < list.size(); mi++) {
                if (((DesktopApp)list.get(mi)).getPackageName() != null && ((DesktopApp)list.get(mi)).getPackageName().equals(sa.getPackageName())) { dup = true; break; }
            }
            if (dup) continue;
            if (!sa.isInstalled()) continue; // 跳过未安装
            DesktopApp app = new DesktopApp();
            app.setId(sa.getId());
            app.setName(sa.getName());
            app.setPackageName(sa.getPackageName());
            app.setIconUrl(sa.getIconUrl());
            app.markFromStore();
            app.setInstalled(true);
            list.add(app);
            remaining--;
        }
    }

    // ======================== 壁纸加载 ========================

    public final void loadWallpaper() {
        // Without a saved URL it asks the server for the current wallpaper. For a saved image that
        // is remote or a missing local path, a downloaded copy already in the cache is shown at
        // once. After that the image or video loader runs in every case, so the cached copy stays
        // on screen while the loader works.
        SharedPreferences sp = prefsManager.getPrefs();
        String wpUrl = sp != null ? sp.getString("wallpaper_url", null) : null;
        if (wpUrl == null || wpUrl.isEmpty()) {
            ApiService.fetchCurrentWallpaperAsync(new HomeLoadCallback(this, 0));
            return;
        }
        String wpUrl2 = sp != null ? sp.getString("wallpaper_url", null) : null;
        String wpType = sp != null ? sp.getString("wallpaper_type", "image") : "image";
        if (wpUrl2 == null || wpUrl2.isEmpty()) {
            // 无本地URL时从服务器拉取
            ApiService.fetchCurrentWallpaperAsync(new HomeLoadCallback(this, 0));
            return;
        }
        if ("video".equals(wpType) == false) {
            try {
                if (wpUrl2.startsWith("/") == false || new java.io.File(wpUrl2).exists() == false) {
                    String finalUrl = wpUrl2;
                    if (!finalUrl.startsWith("http")) { String baseUrl = AppUtils.getServerUrl(this); finalUrl = baseUrl + finalUrl; }
                    // Cache names come from the hashCode of the full URL, the same rule
                    // loadImageWallpaper uses, so both find the same file.
                    String cacheName = "wallpaper_" + finalUrl.hashCode() + ".img";
                    java.io.File cacheFile = new java.io.File(getCacheDir(), cacheName);
                    if (cacheFile.exists() && cacheFile.length() > 0) {
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        Bitmap bmp = decodeSampledBitmap(cacheFile.getAbsolutePath(), dm.widthPixels, dm.heightPixels);
                        if (bmp != null) { wallpaperView.setImageBitmap(bmp); wallpaperView.setVisibility(View.VISIBLE); wallpaperVideo.setVisibility(View.GONE); }
                    }
                }
            } catch (Exception ignored) {}
        }
        if ("video".equals(wpType)) {
            loadVideoWallpaper(wpUrl2);
        } else {
            loadImageWallpaper(wpUrl2);
        }
    }

    /** 按目标尺寸采样解码图片 */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // Decodes the bounds first, then doubles the sample size while both halved dimensions
        // still reach the target. Example: a 3840x2160 image for a 1920x1080 screen halves to
        // 1920x1080, so sampleSize becomes 2; the next test fails because 960 < 1920, giving a
        // 1920x1080 bitmap. RGB_565 uses two bytes per pixel and has no alpha. Returns null if
        // decoding throws.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            int width = options.outWidth;
            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                    sampleSize *= 2;
                }
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 保存壁纸地址和类型 */
    public final void saveWallpaperPrefs(String url, String type) {
        // An empty URL is ignored, and a null one throws inside the try and is swallowed; -1 and
        // false are always passed as the other saveWallpaper arguments.
        try {
            if (prefsManager != null && !url.isEmpty()) {
                prefsManager.saveWallpaper(-1L, url, type, false);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** 停止并隐藏壁纸 */
    public final void clearWallpaper() {
        // Both wallpaper views are hidden and the image is released before action 3 is posted half
        // a second later.
        try {
            if (wallpaperVideo != null) {
                wallpaperVideo.stopPlayback();
            }
            if (wallpaperView != null) {
                wallpaperView.setImageDrawable(null);
                wallpaperView.setVisibility(View.GONE);
            }
            if (wallpaperVideo != null) wallpaperVideo.setVisibility(View.GONE);
            uiHandler.postDelayed(new HomeActionRunnable(this, 3), 500);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * A local absolute path that exists is decoded by WallpaperTask after action 17 is posted.
     * Anything else is resolved against the server URL and downloaded after action 14 into the
     * cache file named as in loadWallpaper. The DownloadTask arguments (file, url) come in the
     * reverse order of the video loader's (url, file), so a different constructor is used.
     */
    public final void loadImageWallpaper(String url) {
        videoWallpaperActive = false;
        if (url.startsWith("/") && new File(url).exists()) {
            videoWallpaperActive = false;
            uiHandler.post(new HomeActionRunnable(this, 17));
            workerPool.execute(new WallpaperTask(this, url, 1));
            return;
        }
        String fullUrl = url.startsWith("http") ? url : AppUtils.getServerUrl(this) + url;
        uiHandler.post(new HomeActionRunnable(this, 14));
        final String cacheName = "wallpaper_" + fullUrl.hashCode() + ".img";
        final File cacheFile = new File(getCacheDir(), cacheName);
        workerPool.execute(new DownloadTask(this, cacheFile, fullUrl));
    }


    /**
     * An existing local file and a non-empty cached download both go to BackgroundTask 12 on the
     * UI thread; otherwise action 8 is posted and the .mp4 is downloaded. The flag is set before
     * loading, so onResume and onPause already treat the wallpaper as video.
     */
    public final void loadVideoWallpaper(String url) {
        videoWallpaperActive = true;
        if (url.startsWith("/") && new File(url).exists()) {
            videoWallpaperActive = true;
            final File cacheFile = new File(url);
            if (cacheFile.exists()) uiHandler.post(new BackgroundTask(12, this, cacheFile));
            return;
        }
        String fullUrl = url.startsWith("http") ? url : AppUtils.getServerUrl(this) + url;
        String cacheName = "wallpaper_" + fullUrl.hashCode() + ".mp4";
        final File cacheFile = new File(getCacheDir(), cacheName);

        if (cacheFile.exists() && cacheFile.length() > 0) {
            uiHandler.post(new BackgroundTask(12, this, cacheFile));
        } else {
            uiHandler.post(new HomeActionRunnable(this, 8));
            workerPool.execute(new DownloadTask(this, fullUrl, cacheFile));
        }
    }

    /** 视频按比例铺满屏幕 */
    public final void adjustVideoSize(MediaPlayer mp) {
        // Scales the video view to cover the whole window without distortion, overflowing on the
        // longer side. Example: a 16:9 video (ratio 1.78) on a 1920x1200 window (1.6) gets height
        // 1200 and width 2133. Nothing changes while any dimension is still 0, such as before
        // layout.
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        int screenWidth = getWindow().getDecorView().getWidth();
        int screenHeight = getWindow().getDecorView().getHeight();
        if (videoWidth > 0 && videoHeight > 0 && screenWidth > 0 && screenHeight > 0) {
            float videoRatio = (float) videoWidth / videoHeight;
            float w = screenWidth;
            float h = screenHeight;
            ViewGroup.LayoutParams lp = wallpaperVideo.getLayoutParams();
            if (videoRatio > w / h) {
                lp.height = screenHeight;
                lp.width = (int) (h * videoRatio);
            } else {
                lp.width = screenWidth;
                lp.height = (int) (w / videoRatio);
            }
            wallpaperVideo.setLayoutParams(lp);
        }
    }

    /** 接收壁纸确认对话框 */
    public static void showReceiveWallpaperDialog(HomeActivity activity, DownloadRequest request) {
        // The dialog is 40% of the screen width. Names longer than 20 characters show their first
        // and last 8 characters with '...' between them. Sizes above 1,048,576 bytes show in MB,
        // so 5,242,880 gives 5.0 MB, while 512,000 gives 500.0 KB. The download button takes focus
        // first.
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_receive_wallpaper);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.4);
            window.setAttributes(lp);
        }
        TextView tvFileName = (TextView) dialog.findViewById(R.id.tv_file_name);
        TextView tvFileSize = (TextView) dialog.findViewById(R.id.tv_file_size);
        View btnCancel = dialog.findViewById(R.id.btn_cancel);
        View btnDownload = dialog.findViewById(R.id.btn_download);
        String fileName = request.fileName;
        tvFileName.setText(fileName.length() > 20
                ? fileName.substring(0, 8) + "..." + fileName.substring(fileName.length() - 8)
                : fileName);
        tvFileSize.setText(request.fileSize > 1048576L
                ? String.format(Locale.getDefault(), "%.1f MB", Double.valueOf(request.fileSize / 1.048576E06))
                : String.format(Locale.getDefault(), "%.1f KB", Double.valueOf(request.fileSize / 1024.0)));
        btnCancel.setOnClickListener(new DialogDismissClickListener(dialog, 6));
        btnDownload.setOnClickListener(new DispatchClickListener(activity, dialog, request, 0));
        btnDownload.requestFocus();
        dialog.show();
    }

    // ======================== 刷新调度 ========================

    public final void scheduleScreensaver() {
        // Each call restarts the idle countdown. Example: 5 idle minutes give 300,000 ms. When the
        // screensaver is disabled or has no image URLs nothing is posted, but a task queued
        // earlier is still removed.
        if (screensaverTask == null) return;
        screensaverHandler.removeCallbacks(screensaverTask);
        if (!screensaverEnabled || screensaverImageUrls.length == 0) return;
        long delay = screensaverIdleMinutes <= 0 ? 5000L : screensaverIdleMinutes * 60 * 1000L;
        screensaverHandler.postDelayed(screensaverTask, delay);
    }

    /**
     * Every key press or touch pushes the screensaver back by a full idle period.
     */
    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        scheduleScreensaver();
    }

    /**
     * Posts action 7 50 ms after the window gains focus; losing focus posts nothing.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            uiHandler.postDelayed(new HomeActionRunnable(this, 7), 50);
        }
    }

    // ======================== 列宽计算 ========================

    public final int calcColumnWidth(int colCount) {
        // Before layout the list width is 0, so it is estimated as the screen width minus both
        // paddings on each side. Example: width 1800 and margin 8 give a gap of 16, and with 12
        // columns (1800 - 192) / 12 = 134. If the margins leave no room, the gap is dropped and w
        // / colCount is used.
        if (appList == null) return 0;
        int w = appList.getWidth();
        if (w <= 0) {
            int paddingH = getResources().getDimensionPixelSize(R.dimen.home_padding) * 2;
            int paddingH2 = getResources().getDimensionPixelSize(R.dimen.home_app_bar_padding) * 2;
            w = getResources().getDisplayMetrics().widthPixels - paddingH - paddingH2;
        }
        int gap = getResources().getDimensionPixelSize(R.dimen.home_app_margin) * 2;
        int itemW = (w - gap * colCount) / colCount;
        if (itemW <= 0) itemW = w / colCount;
        return itemW;
    }

    // ======================== 获取设备ID ========================

    public final String getHomeDeviceId() {
        // Uses ANDROID_ID unless it is null, empty or the single fixed value rejected here.
        // Otherwise it hashes the concatenated board, brand, device, manufacturer, model and
        // product, so devices of the same build share that fallback id, which may be negative.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty() && !"9774d56d682e549c".equals(id)) return id;
        // android_id 无效时用硬件信息生成稳定的ID
        String hw = android.os.Build.BOARD + android.os.Build.BRAND + android.os.Build.DEVICE
            + android.os.Build.MANUFACTURER + android.os.Build.MODEL + android.os.Build.PRODUCT;
        return String.valueOf(hw.hashCode());
    }

    // ======================== 网络状态 ========================

    public final boolean isNetworkConnected() {
        // Returns false when the manager is unavailable, when there is no active network, or when
        // the lookup throws.
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }
        } catch (Exception e) { e.printStackTrace(); }
        return false;
    }

    /**
     * Redraws the icon from the current connectivity; bindViews calls it, and any failure leaves
     * the previous icon in place.
     */
    public final void updateWifiStatus() {
        if (wifiStatusIcon == null) return;
        try {
            boolean connected = isNetworkConnected();
            BitmapDrawable icon = createWifiIcon(connected);
            wifiStatusIcon.setImageDrawable(icon);
            wifiStatusIcon.setVisibility(View.VISIBLE);
            wifiStatusIcon.invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Draws a 24 dp icon: two upper quarter-arcs from 225 to 315 degrees around a point 70% of the
     * way down, plus a dot of stroke-width radius, with one colour when connected and another with
     * a diagonal slash when not. Example: density 2 gives 48 px, a 3.84 px stroke, and arcs of
     * radius 19.2 and 12 centred at (24, 33.6).
     */
    public final BitmapDrawable createWifiIcon(boolean connected) {
        int size = (int) (getResources().getDisplayMetrics().density * 24);
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(connected ? 0xFF4ECDC4 : 0xFFFF5555);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size * 0.08f);

        // 绘制WiFi扇形弧线
        float cx = size / 2f;
        float cy = size * 0.7f;
        float r1 = size * 0.4f;
        float r2 = size * 0.25f;
        float sweep = 90f;

        canvas.drawArc(new RectF(cx - r1, cy - r1, cx + r1, cy + r1), 225f, sweep, false, paint);
        canvas.drawArc(new RectF(cx - r2, cy - r2, cx + r2, cy + r2), 225f, sweep, false, paint);

        // 点
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, paint.getStrokeWidth(), paint);

        // 未连接时画斜杠
        if (!connected) {
            paint.setColor(0xFFFF5555);
            paint.setStrokeWidth(size * 0.1f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(size * 0.15f, size * 0.85f, size * 0.85f, size * 0.15f, paint);
        }

        return new BitmapDrawable(getResources(), bmp);
    }

    /**
     * Not cancelable, so Back cannot dismiss it. Retry and server settings go through
     * DialogActionClickListener codes 4 and 6, and exit goes through DialogDismissClickListener
     * code 8.
     */
    public final void showUnauthorizedDialog(String message) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unauthorized);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvMessage = dialog.findViewById(R.id.tv_error_message);
        tvMessage.setText(message);

        View btnRetry = dialog.findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new DialogActionClickListener(this, dialog, 4));

        View btnExit = dialog.findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(new DialogDismissClickListener(dialog, 8));

        View btnServerSettings = dialog.findViewById(R.id.btn_server_settings);
        btnServerSettings.setOnClickListener(new DialogActionClickListener(this, dialog, 6));

        dialog.show();
    }

    /** 服务器地址设置对话框 */
    public final void showServerSettingsDialog(Dialog parentDialog) {
        // The field is pre-filled with the current server URL and the cursor is placed at its end;
        // Save receives both this dialog and the parent dialog.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_settings);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        EditText etUrl = (EditText) dialog.findViewById(R.id.et_server_url);
        TextView tvCurrent = (TextView) dialog.findViewById(R.id.tv_current_url);
        String currentUrl = AppUtils.getServerUrl(this);
        etUrl.setText(currentUrl);
        tvCurrent.setText("\u5f53\u524d\u5730\u5740\uff1a" + currentUrl);

        dialog.findViewById(R.id.btn_reset).setOnClickListener(new ViewClickDispatcher(1, this, etUrl));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissClickListener(dialog, 1));
        dialog.findViewById(R.id.btn_save).setOnClickListener(new ServerUrlClickListener(this, etUrl, dialog, parentDialog));

        dialog.show();
        etUrl.requestFocus();
        etUrl.setSelection(etUrl.getText().length());
    }

        // ======================== 设置菜单 ========================

    public final void showSettingsDialog() {
        // Returns without a second dialog while one is still showing. The menu is anchored to the
        // top-end corner with 30 px and 60 px offsets, each button maps to a HomeMenuClickListener
        // code from 1 to 7, and the dismiss listener is attached before show.
        if (settingsDialog != null && settingsDialog.isShowing()) return;

        settingsDialog = new Dialog(this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.dialog_settings);
        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置菜单显示在右上角
        Window window = settingsDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
        lp.x = 30;
        lp.y = 60;
        window.setAttributes(lp);

        // 应用商店入口
        settingsDialog.findViewById(R.id.btn_app_store).setOnClickListener(new HomeMenuClickListener(this, 1));
        settingsDialog.findViewById(R.id.btn_uninstall).setOnClickListener(new HomeMenuClickListener(this, 2));

        settingsDialog.findViewById(R.id.btn_wifi).setOnClickListener(new HomeMenuClickListener(this, 3));
        settingsDialog.findViewById(R.id.btn_system_settings).setOnClickListener(new HomeMenuClickListener(this, 4));
        settingsDialog.findViewById(R.id.btn_wallpaper).setOnClickListener(new HomeMenuClickListener(this, 5));
        // 隐藏观影模式按钮
        View btnMovie = settingsDialog.findViewById(R.id.btn_movie_mode);
        if (btnMovie != null) { btnMovie.setVisibility(View.GONE); btnMovie.setFocusable(false); btnMovie.setClickable(false); }
        settingsDialog.findViewById(R.id.btn_vip).setOnClickListener(new HomeMenuClickListener(this, 6));
        settingsDialog.findViewById(R.id.btn_about).setOnClickListener(new HomeMenuClickListener(this, 7));

        settingsDialog.setOnDismissListener(new DismissListener(this, 0));
        settingsDialog.show();
    }

            // ======================== 点击处理 ========================

    public final void onAppClicked(DesktopApp app, int position) {
        // 授权检查（超过一小时重新校验）
        LicenseManager lm = LicenseManager.getInstance(this);
        // Verifies again when the last check is more than an hour old (3,600,000 ms). verify(null)
        // gets no callback and licensed is read right after it, so the value held at that moment
        // decides this click.
        if (System.currentTimeMillis() - lm.checkTime > 3600000L) {
            lm.verify(null);
        }
        if (!lm.licensed.get()) {
            showUnauthorizedDialog("\u65e0\u6cd5\u542f\u52a8\u5e94\u7528");
            return;
        }
        openApp(app, position);
    }

    /** 授权通过后打开应用：商店入口、VIP校验、启动（含开屏广告）或下载安装 */
    public final void openApp(DesktopApp app, int position) {
        // The store placeholder entry opens AppStoreActivity on its local-apps view instead of
        // launching a package.
        if ("__APP_STORE__".equals(app.getPackageName())) {
            // 应用商店查看本地应用
            Intent intent = new Intent(this, AppStoreActivity.class);
            intent.putExtra("show_local_apps", true);
            startActivity(intent);
            return;
        }

        // VIP专属校验
        if ((app.isExclusive() || app.isVipRequired()) && !prefsManager.isVipValid()) {
            String appName = app.getName();
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_vip_required);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tvMsg = dialog.findViewById(R.id.tv_message);
            if (tvMsg != null) tvMsg.setText("\u300c" + appName + "\u300d\u4e3aVIP\u4e13\u5c5e\u5e94\u7528\uff0c\u5f00\u901aVIP\u540e\u5373\u53ef\u4f7f\u7528");

            View btnCancel = dialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new DialogDismissClickListener(dialog, 7));

            View btnVip = dialog.findViewById(R.id.btn_vip);
            btnVip.setOnClickListener(new DialogActionClickListener(this, dialog, 5));

            dialog.show();
            return;
        }

        // The app-open ad is shown only when ads are enabled, the trigger mode is app_open and an
        // image URL exists; otherwise the app launches at once.
        if (app.isInstalled()) {
            // 应用启动前广告
            if (currentConfig != null && currentConfig.adEnabled && "app_open".equals(currentConfig.adTriggerMode)
                && currentConfig.adImageUrl != null && !currentConfig.adImageUrl.isEmpty()) {
                String targetPkg = app.getPackageName();
                try {
                    // A finishing or destroyed activity cannot show a dialog, so the app launches
                    // without the ad.
                    if (isFinishing() || isDestroyed()) { launchApp(targetPkg); return; }
                    final Dialog adDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    adDialog.setContentView(R.layout.dialog_ad);
                    adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                    adDialog.getWindow().setLayout(-1, -1);
                    adDialog.setCancelable(false);

                    ImageView ivAd = adDialog.findViewById(R.id.iv_ad);
                    TextView tvCd = adDialog.findViewById(R.id.tv_countdown);
                    String url = currentConfig.adImageUrl;
                    if (!url.startsWith("http")) url = AppUtils.getServerUrl(this) + url;
                    // The ad image loads on the worker pool while the countdown runs on its own
                    // main-looper Handler; the one-element array lets CountdownTask change the
                    // remaining seconds in place.
                    workerPool.execute(new TaskRunner(this, url, ivAd, 8));

                    final int[] left = {currentConfig.adDuration};
                    final Handler clock = new Handler(Looper.getMainLooper());
                    clock.post(new CountdownTask(this, left, tvCd, clock, adDialog, targetPkg));
                    adDialog.show();
                } catch (Exception e) {
                    launchApp(targetPkg);
                }
                return;
            }
            launchApp(app.getPackageName());
        } else if (app.isDownloading()) {
            Toast.makeText(this, "正在下载中...", Toast.LENGTH_SHORT).show();
        } else {
            // Not installed and not downloading: a live package check comes first, then a cached
            // APK named after the app, then a fresh download.
            final String pkg = app.getPackageName();
            // 先检查是否已安装（快速路径）
            if (pkg != null && !pkg.isEmpty() && isPackageInstalled(pkg)) {
                app.setInstalled(true);
                app.setDownloading(false);
                if (appAdapter != null) appAdapter.notifyItemChanged(position);
                launchApp(pkg);
                return;
            }

            // 检查本地缓存是否有APK（兼容低版本存储）
            File cacheDir2 = Build.VERSION.SDK_INT < 24 ? getExternalCacheDir() : null;
            // Below API 24 the external cache is tried first, and the internal cache is used
            // whenever that is null; the file name is the app's display name plus .apk.
            if (cacheDir2 == null) cacheDir2 = getCacheDir();
            File cachedApk = new File(cacheDir2, app.getName() + ".apk");
            // isInsideDir rejects a display name containing path parts such as '../' whose
            // canonical path would leave the cache directory.
            if (isInsideDir(cacheDir2, cachedApk) && cachedApk.exists() && cachedApk.length() > 0) {
                // 检查APK包名是否有效
                final String realPkg = getApkPackageName(cachedApk);
                // The package read from the cached APK fills in the entry's package when the entry
                // has none; if that package is installed, the APK is deleted and the app launched.
                if (realPkg != null && !realPkg.isEmpty()) {
                    if (pkg == null || pkg.isEmpty()) app.setPackageName(realPkg);
                    // 再次检查整个包已安装
                    if (isPackageInstalled(realPkg)) {
                        // 已安装，直接启动
                        cachedApk.delete();
                        app.setInstalled(true);
                        app.setDownloading(false);
                        if (appAdapter != null) appAdapter.notifyItemChanged(position);
                        launchApp(realPkg);
                        return;
                    }
                }
                // APK有效下载完成但未安装
                Toast.makeText(this, "检测到已下载的安装包，正在安装...", Toast.LENGTH_SHORT).show();
                // Reached both when the APK's package cannot be read and when it can be read but
                // is not installed.
                installApk(cachedApk, app, position);
            } else {
                downloadApp(app);
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TOP starts the app in its own task and clears activities above the
     * target if it is already running; a missing launch intent and a thrown exception both show
     * the same toast.
     */
    public final void launchApp(String packageName) {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Toast.makeText(this, "\u65e0\u6cd5\u6253\u5f00\u8be5\u5e94\u7528", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "\u65e0\u6cd5\u6253\u5f00\u8be5\u5e94\u7528", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A relative URL is prefixed with the server URL. The row is refreshed with the "progress"
     * payload so the adapter can do a partial bind, and an app not found in the adapter (index -1)
     * is not refreshed. A null or empty URL only shows a toast.
     */
    public final void downloadApp(DesktopApp app) {
        String url = app.getDownloadUrl();
        if (url != null && !url.isEmpty()) {
            if (!url.startsWith("http")) {
                url = AppUtils.getServerUrl(this) + url;
            }
            app.setDownloading(true);
            app.setDownloadProgress(0);
            DesktopAppAdapter adapter = appAdapter;
            int index = adapter.indexOf(app);
            if (index >= 0) {
                adapter.notifyItemChanged(index, "progress");
            }
            Toast.makeText(this, "\u5f00\u59cb\u4e0b\u8f7d " + app.getName(), Toast.LENGTH_SHORT).show();
            workerPool.execute(new TaskRunner(this, url, app, 5));
            return;
        }
        Toast.makeText(this, "\u4e0b\u8f7d\u5730\u5740\u65e0\u6548", Toast.LENGTH_SHORT).show();
    }

    /**
     * Records the file, app, row and package as pending state for onInstallFinished before the
     * asynchronous install starts, and gives the app the APK's package if it had none.
     */
    public final void installApk(File apkFile, DesktopApp app, int position) {
        pendingApkFile = apkFile;
        pendingInstallApp = app;
        pendingInstallPosition = position;
        String pkg = getApkPackageName(apkFile);
        pendingApkPackage = pkg;
        if (pkg != null && !pkg.isEmpty() && (app.getPackageName() == null || app.getPackageName().isEmpty())) {
            app.setPackageName(pkg);
        }
        ApkInstaller.installAsync(apkFile, new InstallCallback(this, app, apkFile, position, 1));
    }

    /** 从下载的APK中提取包名 */
    public final String getApkPackageName(File apkFile) {
        // Returns null when the file is missing, when the archive cannot be parsed, or when the
        // package name is empty.
        if (apkFile != null && apkFile.exists()) {
            try {
                PackageInfo info = getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
                if (info != null) {
                    String packageName = info.packageName;
                    if (packageName != null && !packageName.isEmpty()) {
                        return info.packageName;
                    }
                }
            } catch (Exception ignored) {}
        }
        return null;
    }

    /**
     * Compares canonical paths with a trailing separator, so a sibling such as /data/cache2/x does
     * not count as inside /data/cache; an I/O error counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Expects a non-null name; an empty name returns false without asking the package manager, and
     * any lookup failure counts as not installed.
     */
    public final boolean isPackageInstalled(String packageName) {
        if (packageName.isEmpty()) return false;
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The body is empty, so a finish() call on this activity does not close it.
     */
    @Override
    public final void finish() {
    }

    /**
     * launching is set before any check and is reset here only on the missing-adapter path;
     * otherwise onResume clears it. An installed package launches directly. If not installed, the
     * adapter is searched for the package: a match is either downloaded with pendingInstallPackage
     * set, so onInstallFinished opens it, or reported in an alert. A package missing from the
     * adapter gets a different alert.
     */
    public final void launchHomeEntry(HomeEntry entry) {
        if (launching) return;
        launching = true;
        if (entry == null || !entry.enabled) return;
        String pkg = entry.packageName != null ? entry.packageName.trim() : "";
        if (pkg.isEmpty()) return;

        if (isPackageInstalled(pkg)) {
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (Exception ignored) {}
            return;
        }

        if (appAdapter == null) {
            launching = false;
            return;
        }

        DesktopApp target = null;
        if (!pkg.isEmpty()) {
            for (Object objApp : appAdapter.apps) {
                DesktopApp item = (DesktopApp) objApp;
                if (item != null && pkg.equals(item.getPackageName())) {
                    target = item;
                    break;
                }
            }
        }

        if (target != null) {
            if (entry.autoInstall) {
                // 自动下载安装
                if (appAdapter != null) {
                    appAdapter.indexOf(target);
                }
                pendingInstallPackage = pkg;
                downloadApp(target);
            } else {
                try {
                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    b.setTitle("\u63d0\u793a");
                    b.setMessage("\u5df2\u5f00\u542f\u684c\u9762\u9ed8\u8ba4\u6253\u5f00\u5e94\u7528\uff0c\u4f46\u8be5\u5e94\u7528\u672a\u5b89\u88c5\uff1a\n"
                            + pkg
                            + "\n\n\u8bf7\u5728\u540e\u53f0\u63a8\u9001/\u4e0a\u4f20\u6216\u5728\u5237\u673a\u5305\u4e2d\u9884\u88c5\u8be5\u5e94\u7528\u3002");
                    b.setPositiveButton("\u5173\u95ed", null);
                    b.show();
                } catch (Exception ignored) {}
            }
            return;
        }

        try {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("\u63d0\u793a");
            b.setMessage("\u5df2\u5f00\u542f\u684c\u9762\u9ed8\u8ba4\u6253\u5f00\u5e94\u7528\uff0c\u4f46\u684c\u9762\u5751\u4f4d\u672a\u68c0\u6d4b\u5230\u8be5\u5e94\u7528\uff1a\n"
                    + pkg
                    + "\n\n\u8bf7\u7ba1\u7406\u5458\u5728\u540e\u53f0\u63a8\u9001\u8be5\u5e94\u7528\u6216\u5728\u5237\u673a\u5305\u4e2d\u9884\u88c5\u3002");
            b.setPositiveButton("\u5173\u95ed", null);
            b.show();
        } catch (Exception ignored) {}
    }

    /**
     * Prefers the package read from the APK over the app's own package. While the package is not
     * installed and retryCount is above 0, it posts a RetryTask 1.5 s later and returns with the
     * pending state intact. Otherwise it records the result, deletes the APK on success or when no
     * app was pending, opens the app if launchHomeEntry asked for it, clears every pending field
     * and reloads the icons.
     */
    public final void onInstallFinished(int retryCount) {
        // 尝试校验安装结果
        String installedPkg = null;
        if (pendingApkPackage != null && !pendingApkPackage.isEmpty()) {
            installedPkg = pendingApkPackage;
        } else if (pendingInstallApp != null) {
            installedPkg = pendingInstallApp.getPackageName();
        }

        boolean installed = false;
        if (installedPkg != null && !installedPkg.isEmpty()) {
            installed = isPackageInstalled(installedPkg);
        }

        if (!installed && retryCount > 0) {
            // 可能系统还在写入，延迟后重试检查
            uiHandler.postDelayed(new RetryTask(this, retryCount, 2), 1500);
            return;
        }

        if (pendingInstallApp != null) {
            pendingInstallApp.setInstalled(installed);
            pendingInstallApp.setDownloading(false);

            if (installed) {
                Toast.makeText(this, pendingInstallApp.getName() + " 安装成功", Toast.LENGTH_SHORT).show();
                // 删除缓存
                if (pendingApkFile != null && pendingApkFile.exists()) {
                    pendingApkFile.delete();
                }
                // 自动打开已安装应用
                if (pendingInstallPackage != null && installedPkg != null && pendingInstallPackage.equals(installedPkg)) {
                    // Only the install requested by launchHomeEntry's auto-install path is opened;
                    // the finally clears that request even if launching throws.
                    try {
                        Intent openIntent = getPackageManager().getLaunchIntentForPackage(pendingInstallPackage);
                        if (openIntent != null) {
                            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(openIntent);
                        }
                    } catch (Exception ignored) {
                    } finally {
                        pendingInstallPackage = null;
                    }
                }
            } else {
                Toast.makeText(this, "安装未完成，请重新下载安装", Toast.LENGTH_LONG).show();
                pendingInstallApp.setDownloadProgress(0);
            }

            if (appAdapter != null && pendingInstallPosition >= 0) {
                appAdapter.notifyItemChanged(pendingInstallPosition);
            }
        } else if (pendingApkFile != null && pendingApkFile.exists()) {
            pendingApkFile.delete();
        }

        pendingApkFile = null;
        pendingInstallApp = null;
        pendingInstallPosition = -1;
        pendingApkPackage = null;
        pendingInstallPackage = null;

        if (appAdapter != null) appAdapter.reloadIcons();
    }

    /**
     * Action 0 is posted 50 ms after the list takes focus; without a list, focus goes to the
     * settings button instead.
     */
    public final void requestHomeFocus() {
        if (appList != null) {
            appList.requestFocus();
            uiHandler.postDelayed(new HomeActionRunnable(this, 0), 50);
        } else if (settingsButton != null) {
            settingsButton.requestFocus();
        }
    }

    /**
     * Each new intent delivered to this running instance reloads the adapter's icons.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 新Intent到达时刷新列表图标
        if (appAdapter != null) {
            appAdapter.reloadIcons();
        }
    }
}
