/*
 * Keeps an ongoing notification showing the battery percentage while the fixed_notification
 * preference is true. Each start command rereads the preference. When it is false, the service
 * stops itself, and onDestroy unregisters the receiver and removes the notification. When it is
 * true, one receiver for ACTION_BATTERY_CHANGED broadcasts is registered, and it reposts the
 * notification under a single id on every change.
 */
package com.telsatra.batterysaver.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.telsatra.batterysaver.R;
import com.telsatra.batterysaver.Utils.Utils;

/**
 * Started at each flip of the fixed notification switch: keeps the battery level in an ongoing
 * notification while it is on.
 */
public class BatteryTrack extends Service {

    /**
     * Shared by notify and cancel, so each update replaces the same notification and onDestroy
     * removes exactly it; OptimizeNotification uses 2, so the two never overwrite each other.
     */
    private static final int NOTIFICATION_ID = 1;

    private BroadcastReceiver batteryReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!Utils.getValueFromPreference(this, Boolean.class, "fixed_notification", false)) {
            stopSelf();
        } else if (batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent battery) {
                    // Scales the raw level to a percentage: level 50 with scale 200 gives
                    // 50*100/200 = 25. Multiplying before dividing keeps integer division from
                    // truncating to 0.
                    int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                            / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    Notification notification = new Notification.Builder(context)
                            .setSmallIcon(android.R.drawable.ic_lock_idle_charging)
                            .setContentTitle(getText(R.string.app_name))
                            .setContentText(getString(R.string.battery_level, level))
                            .setOngoing(true)
                            .build();
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
                }
            };
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // Sticky, so the system restarts the service if it is killed; the restart rereads the
        // preference before doing anything.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
