/*
 * Builds the launcher's home browse screen with two card rows. The first holds the apps returned
 * by HomeAppProvider, drawn by AppCardPresenter. The second holds two function cards, app store
 * and app uninstall, drawn by CardPresenter, and each FunctionItem carries an explicit intent for
 * its activity. Item clicks go to ItemClickListener and selection changes go to
 * BackgroundImageSelectedListener, both given this activity. The activity also keeps a
 * BackgroundManager attached to its window and the screen metrics as fields.
 */
package com.zenvatro.launcher.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import app.core.AppCardPresenter;
import app.core.BackgroundImageSelectedListener;
import app.core.CardPresenter;
import app.core.FunctionItem;
import app.core.HomeAppProvider;
import app.core.ItemClickListener;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.app.AppUninstall;
import com.zenvatro.launcher.store.AppStoreActivity;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {
    public BackgroundManager backgroundManager;
    public DisplayMetrics displayMetrics;
    public BrowseSupportFragment browseFragment;
    public ArrayObjectAdapter rowsAdapter;
    public MainActivity mainActivity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mainActivity = this;
        // set fragment
        browseFragment = (BrowseSupportFragment) getSupportFragmentManager()
                .findFragmentById(R.id.browse_fragment);

        // With headers disabled, the rows fill the screen and no side header list is shown.
        browseFragment.setHeadersState(BrowseSupportFragment.HEADERS_DISABLED);
        browseFragment.setTitle(getString(R.string.app_name));
        // set background image
        backgroundManager = BackgroundManager.getInstance(this);
        // Binds the manager to this window; this must happen before any background is set on it.
        backgroundManager.attach(this.getWindow());

        displayMetrics = new DisplayMetrics();
        // getMetrics fills the object in place with the screen size in pixels, which stays
        // available as a field after onCreate.
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        String headerName = getResources().getString(R.string.app_header_app_name);
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new AppCardPresenter());
        HomeAppProvider provider = new HomeAppProvider(mainActivity, 0);
        // Elements are added one by one; an empty list still adds the row, with its header and no
        // cards.
        ArrayList apps = provider.getApps();
        int count = apps.size();
        for (int i = 0; i < count; i++) {
            adapter.add(apps.get(i));
        }

        // Both rows get header id 0 and differ only by their header name.
        long headerId = 0;
        HeaderItem header = new HeaderItem(headerId,headerName);
        rowsAdapter.add(new ListRow(header, adapter));

        // 功能性按钮
        // 1、商店
        // 2、应用卸载
        headerName = getResources().getString(R.string.app_header_function_name);
        // adapter now points to a new adapter for the function row; the first adapter stays
        // referenced by the first ListRow.
        adapter = new ArrayObjectAdapter(new CardPresenter());
        ArrayList<FunctionItem> func = new ArrayList<>();
        FunctionItem func1 = new FunctionItem();
        func1.title = "应用商店";
        func1.icon = R.drawable.ic_app_store;
        // The intent is only stored in the item; nothing is started here.
        func1.intent = new Intent(mainActivity, AppStoreActivity.class);
        func.add(func1);

        FunctionItem func2 = new FunctionItem();
        func2.title = "应用卸载";
        func2.icon = R.drawable.ic_app_uninstall;
        func2.intent = new Intent(mainActivity, AppUninstall.class);
        func.add(func2);

        count = func.size();
        for (int i = 0; i < count; i++) {
            adapter.add(func.get(i));
        }
        headerId = 0;
        header = new HeaderItem(headerId,headerName);
        rowsAdapter.add(new ListRow(header, adapter));

        // Both listeners are set after the adapter and receive this activity.
        browseFragment.setAdapter(rowsAdapter);
        browseFragment.setOnItemViewClickedListener(new ItemClickListener(this));
        browseFragment.setOnItemViewSelectedListener(new BackgroundImageSelectedListener(this));
    }
}
