package com.zenvatro.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.core.TaskRunnable;

/**
 * Polls the device config every 10 s (TaskRunnable 2) for the device id HomeActivity passes in.
 */
public class ConfigPollingService extends Service {
    public boolean polling = false;
    public String deviceId;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("device_id") != null) {
            deviceId = intent.getStringExtra("device_id");
        }
        if (!polling) {
            polling = true;
            handler.post(new TaskRunnable(2, this));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        polling = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
