package com.zenvatro.launcher.setting;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.DeferredAction;
import app.core.SettingAdapter;

/**
 * The launcher's settings screen: a list of setting rows, each opening a system settings screen.
 * The rows are the two system screens the settings menu itself opens (HomeMenuClickListener 3, 4).
 */
public class MainSettingActivity extends Activity {
    public static final String[] NAMES = {"网络设置", "系统设置"};
    public static final String[] ACTIONS = {"android.settings.WIFI_SETTINGS", "android.settings.SETTINGS"};

    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(0xFF1A1A2E);
        int pad = (int) (getResources().getDisplayMetrics().density * 48);
        recyclerView.setPadding(pad, pad, pad, pad);
        // A focused row grows to 1.05 (FocusScaleListener 0) and draws over the padding.
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SettingAdapter(this, new ArrayList<>(Arrays.asList(NAMES))));
        setContentView(recyclerView);
        recyclerView.post(new DeferredAction(11, this));
    }
}
