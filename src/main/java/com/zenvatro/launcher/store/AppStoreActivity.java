/*
 * Runs an app store screen with two tabs: one lists downloadable store apps and the other lists
 * apps installed on the device, both in a grid whose column count comes from the screen width.
 * onCreate only sets the layout and starts online license verification, and initViews builds the
 * views, adapters and listeners, so the adapter fields stay null until initViews has run. The
 * storeApps, localApps and addedPackages collections are passed to the adapters by reference, so
 * the activity changes them in place and then calls notifyDataSetChanged. onResume reloads the
 * added-package set and the installed flags. A result for request 1001 schedules an install task
 * one second later.
 */
package com.zenvatro.launcher.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import app.core.AppBean;
import app.core.AppUtils;
import app.core.HomeAppProvider;
import app.core.LicenseManager;
import app.core.LocalAppAdapter;
import app.core.StoreApp;
import app.core.StoreAppAdapter;
import app.core.UserPrefs;

/**
 * 应用商店Activity：商店Tab显示可下载应用，本地Tab显示已安装应用
 */
public class AppStoreActivity extends Activity {

    public RecyclerView recyclerView;
    public TextView emptyView;
    public ProgressBar progressBar;
    public TextView tabStore;
    public TextView tabLocal;

    /**
     * These collections are final, so the adapters keep seeing the same instances, and every
     * update clears and refills their contents in place.
     */
    public final ArrayList<StoreApp> storeApps = new ArrayList<>();
    public final ArrayList<AppBean> localApps = new ArrayList<>();
    public final java.util.HashSet<String> addedPackages = new java.util.HashSet<>();
    public StoreAppAdapter storeAdapter;
    public LocalAppAdapter localAdapter;
    public UserPrefs userPrefs;

    public android.widget.TextView uploadButton;

    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    public final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
    public boolean showingStore = true;
    public boolean showOpen = false;
    public File pendingFile = null;
    /** True between onResume and onPause; list results only touch the views while it is set. */
    public boolean resumed;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);

        // 在线激活校验，完成后由回调初始化界面
        LicenseManager.getInstance(this).verifyOnline(new app.core.ActivityCallback(this));
    }

    public final void initViews() {
        // 用户设置
        userPrefs = UserPrefs.getInstance(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_store_apps);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tabStore = (TextView) findViewById(R.id.tab_store);
        tabLocal = (TextView) findViewById(R.id.tab_local);

        // 多列网格布局（根据屏幕宽度自适应列数）
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidthDp = (int) (dm.widthPixels / dm.density);
        int itemWidthDp = (int) (getResources().getDimension(R.dimen.store_app_width) / dm.density);
        int itemMarginDp = (int) (getResources().getDimension(R.dimen.store_app_margin) / dm.density);
        int padding = (int) (getResources().getDimension(R.dimen.store_padding) / dm.density) * 2;
        int availableWidth = screenWidthDp - padding;
        // Each dimension is converted to dp and truncated on its own, and padding counts
        // store_padding on both sides. For example, a 960dp-wide screen with 24dp padding, 160dp
        // items and 8dp margins gives (960 - 48) / (160 + 16) = 912 / 176, which truncates to 5
        // columns. Math.max keeps at least 2 columns on narrow screens.
        int spanCount = Math.max(2, availableWidth / (itemWidthDp + itemMarginDp * 2));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        // 商店列表适配器
        String serverUrl = AppUtils.getServerUrl(this);
        storeAdapter = new StoreAppAdapter();
        // The store adapter gets its own three-thread pool, separate from this activity's
        // single-thread executor; both end at onDestroy.
        storeAdapter.executor = Executors.newFixedThreadPool(3);
        storeAdapter.mainHandler = new Handler(Looper.getMainLooper());
        storeAdapter.context = this;
        storeAdapter.apps = storeApps;
        storeAdapter.baseUrl = serverUrl;
        storeAdapter.detailListener = new app.core.ActivityCallback(this);

        localAdapter = new LocalAppAdapter();
        localAdapter.context = this;
        localAdapter.apps = localApps;
        localAdapter.addedPackages = addedPackages;
        // The boolean is copied once here, so a later change to the showOpen field does not reach
        // the adapter.
        localAdapter.showOpen = showOpen;
        localAdapter.listener = new app.core.ActivityCallback(this);

        recyclerView.setAdapter(storeAdapter);

        // Tab切换
        tabStore.setOnClickListener(new app.core.StoreClickListener(this, 1));
        tabLocal.setOnClickListener(new app.core.StoreClickListener(this, 2));

        // Tab焦点
        tabStore.setOnFocusChangeListener(new app.core.FocusListener(this, 0));
        tabLocal.setOnFocusChangeListener(new app.core.FocusListener(this, 1));

        // 用户上传 APK 按钮
        uploadButton = (android.widget.TextView) findViewById(R.id.btn_user_upload);
        uploadButton.setOnClickListener(new app.core.StoreClickListener(this, 0));

        // 按 License 功能开关显示上传按钮，并重新校验
        app.core.LicenseManager licenseManager = app.core.LicenseManager.getInstance(this);
        // The upload button is visible only when the current license has the "user_upload_apk"
        // feature. The verify call that follows reports to a LicenseCallback holding this
        // activity.
        uploadButton.setVisibility(licenseManager.hasFeature("user_upload_apk") ? View.VISIBLE : View.GONE);

        licenseManager.verify(new app.core.LicenseCallback(licenseManager, 0, this));

        // 桌面“全部应用”入口打开时直接显示本地应用
        if (getIntent().getBooleanExtra("show_local_apps", false)) {
            // This runs after localAdapter is created, because showLocalTab refreshes the local
            // list through that adapter.
            showLocalTab();
        }
    }

    /**
     * Returns true only when the package manager finds the package. A null or empty name, or any
     * exception from the lookup such as an unknown package, gives false.
     */
    public final boolean isPackageInstalled(String packageName) {
        if (packageName != null && !packageName.isEmpty()) {
            try {
                getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    // 记录已安装的商店应用
    public final void saveInstalledApp(StoreApp app) {
        // Each store app is kept as one string in the "installed" set, with fields joined by '|'
        // in the order name, package, versionName, iconUrl (empty when null) and versionCode.
        SharedPreferences prefs = getSharedPreferences("store_apps", Context.MODE_PRIVATE);
        Set<String> installed = prefs.getStringSet("installed", new HashSet<String>());
        // The set from getStringSet is copied before adding, because SharedPreferences requires
        // callers not to modify that instance. apply writes asynchronously. A repeat with
        // identical fields adds nothing, while a different version adds a second entry.
        HashSet<String> updated = new HashSet<>(installed);
        updated.add(app.getName() + "|" + app.getPackageName() + "|" + app.getVersionName()
                + "|" + (app.getIconUrl() != null ? app.getIconUrl() : "") + "|" + app.getVersionCode());
        prefs.edit().putStringSet("installed", updated).apply();
    }

    // 下载完成、安装之前调用（工作线程）：记录商店应用
    public final void onDownloadStarted(StoreApp app) {
        // The app is recorded before installation, so an install that later fails still leaves its
        // entry in the set.
        saveInstalledApp(app);
    }

    public final void showStoreTab() {
        showingStore = true;
        tabStore.setBackgroundResource(R.drawable.tab_selected_bg);
        tabStore.setTextColor(0xFFFFFFFF);
        tabLocal.setBackground(null);
        tabLocal.setTextColor(0xFFAAAAAA);
        // Swapping the adapter redraws the grid from storeApps, and the empty view follows the
        // list's current size without reloading it.
        recyclerView.setAdapter(storeAdapter);
        setEmptyVisible(storeApps.isEmpty());
    }

    public final void showLocalTab() {
        showingStore = false;
        tabLocal.setBackgroundResource(R.drawable.tab_selected_bg);
        tabLocal.setTextColor(0xFFFFFFFF);
        tabStore.setBackground(null);
        tabStore.setTextColor(0xFFAAAAAA);
        // The local list is rebuilt before the adapter is attached, so the empty check below sees
        // fresh data.
        refreshLocalApps();
        recyclerView.setAdapter(localAdapter);
        setEmptyVisible(localApps.isEmpty());
    }


    public final void setEmptyVisible(final boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;

        // 更新已添加应用列表
        SharedPreferences prefs = getSharedPreferences("desktop_local_apps", MODE_PRIVATE);
        java.util.Set<String> packages = prefs.getStringSet("packages", new java.util.HashSet<String>());
        addedPackages.clear();
        addedPackages.addAll(packages);

        // 更新已安装状态
        if (storeAdapter != null) {
            for (StoreApp app : storeApps) {
                app.setInstalled(isPackageInstalled(app.getPackageName()));
            }
            storeAdapter.notifyDataSetChanged();
        }

        // 本地Tab：刷新已安装应用列表
        if (localAdapter != null && !showingStore) {
            refreshLocalApps();
        }
    }

    public final void refreshLocalApps() {
        localApps.clear();
        // Rebuilds localApps from HomeAppProvider, dropping entries with a null package name and
        // this launcher's own package. It needs localAdapter to exist.
        HomeAppProvider provider = new HomeAppProvider(this, 0);
        List<AppBean> all = provider.getApps();
        String selfPkg = getPackageName();
        for (AppBean app : all) {
            // 过滤掉桌面本身
            if (app.packageName != null && !app.packageName.equals(selfPkg)) {
                localApps.add(app);
            }
        }
        // 刷新 adapter 数据
        localAdapter.addedPackages = addedPackages;
        localAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started with code 1001 returns, an install task is posted with a
        // one-second delay and the result code is not checked. Variant 0 is used when a pending
        // app and an index of 0 or more are recorded, and variant 1 otherwise.
        if (requestCode == 1001) {
            mainHandler.postDelayed(pendingApp != null && pendingIndex >= 0 ?
                new app.core.AppInstallTask(this, 0) : new app.core.AppInstallTask(this, 1),
                1000L);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Interrupts running work and drops queued tasks on this executor and the adapter's pool.
        executor.shutdownNow();
        if (storeAdapter != null) storeAdapter.executor.shutdownNow();
    }

    public static final int RESERVED_ID = 0;
    // 正在安装的应用及其在列表中的位置
    public StoreApp pendingApp = null;
    /**
     * -1 means no list position is recorded. onActivityResult checks pendingApp and pendingIndex
     * >= 0 together.
     */
    public int pendingIndex = -1;
}
