/*
 * Opens the system settings screen whose intent action sits at this row's position in
 * MainSettingActivity.ACTIONS, and shows a short toast if it cannot be opened.
 */
package app.core;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenvatro.launcher.setting.MainSettingActivity;

/**
 * Settings row click: opens the system screen of that row (MainSettingActivity.ACTIONS).
 */
public final class SettingItemClickListener implements View.OnClickListener {
    public final SettingAdapter adapter;
    public final int position;

    public SettingItemClickListener(SettingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        MainSettingActivity activity = adapter.activity;
        try {
            // Both a position outside ACTIONS and an action that no activity handles throw
            // exceptions, and the catch handles either one with the toast.
            activity.startActivity(new Intent(MainSettingActivity.ACTIONS[position]));
        } catch (Exception e) {
            Toast.makeText(activity, "无法打开设置", Toast.LENGTH_SHORT).show();
        }
    }
}
