/*
 * Lists launchable, non-system apps that were installed by push or through the store. onCreate
 * collects allowed package names from the "push_apps" preference set and from the "store_apps"
 * install records. It keeps only launcher activities whose package is in that set and turns each
 * into an AppBean shown through AppListAdapter. Item clicks go to AppItemClickListener. A
 * PackageChangeReceiver for package add and remove broadcasts is registered in onStart and
 * unregistered in onDestroy.
 */
package com.zenvatro.launcher.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.core.AppBean;
import app.core.AppItemClickListener;
import app.core.AppListAdapter;
import app.core.EmptyItemSelectedListener;
import app.core.PackageChangeReceiver;

import com.zenvatro.launcher.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AppUninstall extends Activity implements View.OnClickListener {
    public ListView appList;
    /**
     * Raw list holding the AppBean entries built in onCreate; it is the list the adapter displays.
     */
    public ArrayList apps;
    public AppListAdapter adapter;
    public AppUninstall activity;
    public PackageChangeReceiver packageReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_uninstall);
        activity = this;
        appList = (ListView) findViewById(R.id.app_uninstall_lv);
        // 只获取推送安装的应用
        Context context = activity;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities that resolve ACTION_MAIN with CATEGORY_LAUNCHER are considered, so an
        // allowed package with no launcher icon never appears.
        List<ResolveInfo> launchables = packageManager.queryIntentActivities(intent, 0);
        ArrayList<AppBean> result = new ArrayList<>();
        if (launchables != null) {
            // Copied into a new set because the set returned by getStringSet must not be modified;
            // the store entries are then added to this copy.
            HashSet<String> allowedPackages = new HashSet<>();
            allowedPackages.addAll(context.getSharedPreferences("push_apps", Context.MODE_PRIVATE)
                    .getStringSet("packages", new HashSet<>()));
            // 商店安装记录的格式为 "...|包名|..."
            for (String entry : context.getSharedPreferences("store_apps", Context.MODE_PRIVATE)
                    .getStringSet("installed", new HashSet<>())) {
                // split takes a regex, so the pipe is escaped. For example "x|com.foo.bar|y" gives
                // parts[1] = "com.foo.bar", while an entry with no pipe yields one part and is
                // skipped.
                String[] parts = entry.split("\\|");
                if (parts.length >= 2) {
                    allowedPackages.add(parts[1]);
                }
            }
            // A package with several launcher activities yields one row per activity, since no
            // deduplication is done.
            for (ResolveInfo info : launchables) {
                String packageName = info.activityInfo.packageName;
                if (!allowedPackages.contains(packageName)) {
                    continue;
                }
                // If the package disappears between the query and this lookup, getPackageInfo
                // throws NameNotFoundException and that entry is skipped after its stack trace is
                // printed.
                try {
                    // 跳过系统应用
                    if ((context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.flags
                            & ApplicationInfo.FLAG_SYSTEM) > 0) {
                        continue;
                    }
                    AppBean bean = new AppBean();
                    bean.icon = info.activityInfo.loadIcon(packageManager);
                    bean.name = info.activityInfo.loadLabel(packageManager).toString();
                    bean.packageName = packageName;
                    // dataDir receives publicSourceDir, the path of the package's public APK.
                    bean.dataDir = info.activityInfo.applicationInfo.publicSourceDir;
                    result.add(bean);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        apps = result;
        adapter = new AppListAdapter(activity, apps);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AppItemClickListener(this));
        appList.setOnItemSelectedListener(new EmptyItemSelectedListener());
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so a receiver left from an earlier start
        // is unregistered first to avoid registering it twice.
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
        IntentFilter filter = new IntentFilter();
        packageReceiver = new PackageChangeReceiver(0, this);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // 在结束Activity时候移除广播接收者
        super.onDestroy();
        // The receiver stays registered from onStart until here, across onStop, so package changes
        // keep arriving while the activity is in the background.
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }
}
