/*
 * Robolectric tests that start MenuActivity through the package's launcher intent and drive it by
 * clicking its rows. Notifications, alarms and started services are checked through shadows of the
 * application's system services. Services are built and started by hand from the intents the
 * activity produced, which replays what the system would do.
 */
package com.telsatra.batterysaver.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsatra.batterysaver.R;
import com.telsatra.batterysaver.Services.BatteryTrack;
import com.telsatra.batterysaver.Services.OptimizeNotification;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * ROWS, SWITCHES and KEYS are parallel: index i in each belongs to the same setting, so the
     * three arrays must keep the same length and order.
     */
    private static final int[] ROWS = {R.id.low_battery_noti_layout, R.id.battery_optimize_noti_layout,
            R.id.battery_level_noti_layout, R.id.fixed_noti_layout, R.id.full_charge_noti_layout};
    private static final int[] SWITCHES = {R.id.lowbattery_onoff, R.id.optimize_onoff,
            R.id.battery_level_onoff, R.id.fixed_notification_onoff, R.id.fullcharge_onoff};
    private static final String[] KEYS = {"low_battery_notification", "battery_optimize_notification",
            "battery_level_notification", "fixed_notification", "full_charge_notification"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final Intent batteryChanged = new Intent(Intent.ACTION_BATTERY_CHANGED);

    /**
     * Asserts that the launcher entry really is MenuActivity, then creates, starts and resumes it
     * with that intent.
     */
    private ActivityController<MenuActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MenuActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivity.class, launcher).setup();
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private String textPosted() {
        return posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void launcherOpensTheScreenAndEachRowFlipsItsSwitch() {
        // Only the optimize key is stored as true beforehand, so row 1 starts on and every other
        // row starts off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(KEYS[1], true).commit();
        MenuActivity menu = launch().get();
        for (int row = 0; row < ROWS.length; row++) {
            // Each row is checked three times, with a click after each check, so the expected
            // state is initial, flipped, initial. Row 1 expects on, off, on; row 0 expects off,
            // on, off.
            for (boolean on : new boolean[] {row == 1, row != 1, row == 1}) {
                ImageView image = menu.findViewById(SWITCHES[row]);
                assertEquals(on ? R.drawable.switch_on : R.drawable.switch_off,
                        shadowOf(image.getDrawable()).getCreatedFromResId());
                assertEquals(on, PreferenceManager.getDefaultSharedPreferences(app).getBoolean(KEYS[row], false));
                menu.findViewById(ROWS[row]).performClick();
            }
        }
    }

    @Test
    public void optimizeSwitchSetsTheAlarmThatPostsTheReminderWhileOn() {
        ShadowAlarmManager alarmManager = shadowOf(app.getSystemService(AlarmManager.class));
        MenuActivity menu = launch().get();
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        // Expected trigger time, taken just before the click; the assert below allows one minute
        // either way.
        long twelveHours = System.currentTimeMillis() + 12 * 3600 * 1000;
        menu.findViewById(R.id.battery_optimize_noti_layout).performClick();
        // Launching a second time must not add a second alarm: exactly one stays scheduled.
        launch();
        var alarms = alarmManager.getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
        assertEquals(twelveHours, alarms.get(0).triggerAtTime, 60000);
        Intent alarm = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals("OptimizeBattery", alarm.getAction());

        // Starts the service with the alarm's saved intent, as the alarm would, while the
        // preference is still on.
        var service = Robolectric.buildService(OptimizeNotification.class, alarm).create().startCommand(0, 1);
        assertEquals(app.getString(R.string.optimize_battery), textPosted());
        assertEquals(MenuActivity.class.getName(),
                shadowOf(posted().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Clears the reminder and turns the switch off, so the next run must post nothing.
        app.getSystemService(NotificationManager.class).cancelAll();
        menu.findViewById(R.id.battery_optimize_noti_layout).performClick();
        Robolectric.buildService(OptimizeNotification.class, alarm).create().startCommand(0, 1);
        assertTrue(posted().isEmpty());
    }

    private String levelShown(int level, int scale) {
        // Sends a sticky battery broadcast with a raw level and scale. Idling the main looper
        // delivers it to the receiver before the notification is read.
        app.sendStickyBroadcast(new Intent(batteryChanged).putExtra("level", level).putExtra("scale", scale));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((posted().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        return textPosted();
    }

    @Test
    public void fixedNotificationRowRunsBatteryTrackEitherWay() {
        MenuActivity menu = launch().get();
        menu.findViewById(R.id.fixed_noti_layout).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BatteryTrack.class.getName(), start.getComponent().getClassName());
        // Two start commands while the switch is on must still leave exactly one receiver, as
        // checked after the level updates.
        var service = Robolectric.buildService(BatteryTrack.class, start).create().startCommand(0, 1).startCommand(0, 2);
        // 50 of 200 shows 25% and 60 of 100 shows 60%. Each update replaces the single
        // notification, so get(0) reads the latest one.
        assertEquals("Battery level: 25%", levelShown(50, 200));
        assertEquals("Battery level: 60%", levelShown(60, 100));
        assertEquals(1, shadowOf(app).getReceiversForIntent(batteryChanged).size());

        // The second click turns the preference off and starts the service again. That start must
        // stop it, and destroying it must remove both the notification and the receiver.
        menu.findViewById(R.id.fixed_noti_layout).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertTrue(posted().isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(batteryChanged).isEmpty());
    }

    @Test
    public void ratingShareAboutAndBackDoTheirJobs() {
        var controller = launch();
        MenuActivity menu = controller.get();
        // Share opens a chooser titled with the app name, whose wrapped intent carries the store
        // link.
        menu.findViewById(R.id.share_us).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(app.getText(R.string.app_name), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/store/apps/details?id=com.example.batterysaver"));

        menu.findViewById(R.id.about_app).performClick();
        Intent about = shadowOf(menu).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        // Builds About from the intent MenuActivity started and reads the version text it filled
        // in.
        TextView version = Robolectric.buildActivity(About.class, about).setup().get().findViewById(R.id.version);
        assertEquals("1.0", version.getText().toString());

        // Only a store app can open the link.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves fails. Registering a
        // ResolveInfo for the market intent is what lets the rating click reach it.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.batterysaver"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        menu.findViewById(R.id.giverating).performClick();
        assertEquals(store.getData(), shadowOf(menu).getNextStartedActivity().getData());

        menu.findViewById(R.id.back_btn).performClick();
        assertTrue(menu.isFinishing());
        controller.pause().stop().destroy();
    }
}
