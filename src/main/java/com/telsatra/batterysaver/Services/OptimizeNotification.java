/*
 * Posts a reminder that opens MenuActivity when tapped, but only if battery_optimize_notification
 * is true at the moment the service runs, and then stops. Because the preference is checked on
 * every run, an alarm that still fires after the switch is turned off posts nothing.
 */
package com.telsatra.batterysaver.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telsatra.batterysaver.Activity.MenuActivity;
import com.telsatra.batterysaver.R;
import com.telsatra.batterysaver.Utils.Utils;

/**
 * Started by MenuActivity's alarm: posts a reminder to optimize while that switch is on.
 */
public class OptimizeNotification extends Service {

    private static final int NOTIFICATION_ID = 2;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Utils.getValueFromPreference(this, Boolean.class, "battery_optimize_notification", false)) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, new Notification.Builder(this)
                    .setSmallIcon(android.R.drawable.ic_lock_idle_low_battery)
                    .setContentTitle(getText(R.string.app_name))
                    .setContentText(getText(R.string.optimize_battery))
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MenuActivity.class), 0))
                    .setAutoCancel(true)
                    .build());
        }
        // Stops in both branches. START_NOT_STICKY means the system does not restart it after a
        // kill, since each alarm delivery is a separate one-shot job.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
