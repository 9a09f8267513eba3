/*
 * Static wrappers over Android calls that create a JobWorkItem or NotificationChannel, enqueue
 * work on a JobScheduler, or start a foreground service. Each of these platform calls needs API
 * level 26 or higher, so callers must check the SDK version before using them.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;

public abstract class PlatformApi {
    // Intentionally does nothing.
    public static void noOp() {}

    public static JobWorkItem newWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void enqueueJob(JobScheduler scheduler, JobInfo info, JobWorkItem work) {
        scheduler.enqueue(info, work);
    }

    public static void startForeground(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
