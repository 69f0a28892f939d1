/*
 * Shows a settings screen of five notification switches backed by boolean preferences, plus
 * rating, sharing and about actions, under a banner ad. onCreate loads the ad and binds the switch
 * images in initView. initSetting then reads each preference through getMenu and paints the
 * matching image with onoffbtn. A tap handled by LayoutClick flips the stored value with saveMenu
 * and repaints the image. The optimize switch then reschedules its alarm, and the fixed switch
 * starts the BatteryTrack service.
 */
package com.telsatra.batterysaver.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.telsatra.batterysaver.R;
import com.telsatra.batterysaver.Services.BatteryTrack;
import com.telsatra.batterysaver.Services.OptimizeNotification;
import com.telsatra.batterysaver.Utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class MenuActivity extends AppCompatActivity {

    /**
     * Switch images, one per preference key; each shows switch_on or switch_off to mirror its
     * stored value.
     */
    private ImageView back_btn,lowbattery_onoff_img,optimize_onoff_img,battery_level_onoff,fixed_notification_onoff_img,fullcharge_onoff_img;


    /**
     * Holds this activity, used as the Context for building the alarm intent and reaching the
     * alarm service.
     */
    private MenuActivity mContext;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        mContext = MenuActivity.this;

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        initView();

        // Runs after initView because onoffbtn writes into the image fields that initView fills;
        // called earlier, those fields would still be null.
        initSetting();

    }

    private void initView(){

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lowbattery_onoff_img = findViewById(R.id.lowbattery_onoff);
        optimize_onoff_img = findViewById(R.id.optimize_onoff);

        battery_level_onoff = findViewById(R.id.battery_level_onoff);

        fixed_notification_onoff_img = findViewById(R.id.fixed_notification_onoff);

        fullcharge_onoff_img = findViewById(R.id.fullcharge_onoff);


    }

    private void initSetting(){

        boolean low_battery_notification = getMenu("low_battery_notification");
        onoffbtn(lowbattery_onoff_img,low_battery_notification);

        boolean battery_optimize_notification = getMenu("battery_optimize_notification");
        onoffbtn(optimize_onoff_img,battery_optimize_notification);

        // Runs on every creation, so opening the screen with the optimize switch on sets the alarm
        // 12 hours past the current time again.
        startOptimizeNotification();

        boolean battery_level_notification = getMenu("battery_level_notification");
        onoffbtn(battery_level_onoff,battery_level_notification);

        boolean fixed_notification = getMenu("fixed_notification");
        onoffbtn(fixed_notification_onoff_img,fixed_notification);

        boolean full_charge_notification = getMenu("full_charge_notification");
        onoffbtn(fullcharge_onoff_img,full_charge_notification);


    }

    /**
     * When battery_optimize_notification is true, arms a one-shot wake-up alarm 12 hours from now
     * that starts the OptimizeNotification service with action OptimizeBattery; when it is false,
     * nothing happens. The intent and request code 0 are the same on each call, so AlarmManager
     * replaces an earlier alarm for this PendingIntent instead of adding a second one.
     */
    public void startOptimizeNotification() {
        boolean battery_optimize_notification = getMenu("battery_optimize_notification");

        if (battery_optimize_notification){

            // Set the alarm here.
            Intent i = new Intent(mContext, OptimizeNotification.class);
            i.setAction("OptimizeBattery");
            PendingIntent pi = PendingIntent.getService(mContext, 0, i, 0);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Adds 12 hours and rolls into the next day when needed: a call at 20:00 sets the
            // alarm for 08:00 the following day.
            calendar.add(Calendar.HOUR_OF_DAY,12);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pi);

        }

    }

    /**
     * Uses the tapped view's id to pick the action. For the five switches it reads the current
     * value, stores its opposite and repaints the image, so the stored state and the image stay in
     * step. Ids not listed fall to default and do nothing.
     */
    public void LayoutClick(View view){
        switch (view.getId()) {
            case R.id.low_battery_noti_layout:
                boolean value = getMenu("low_battery_notification");
                if (value){

                    saveMenu("low_battery_notification",false);
                    onoffbtn(lowbattery_onoff_img,false);
                }
                else{
                    saveMenu("low_battery_notification",true);
                    onoffbtn(lowbattery_onoff_img,true);
                }
                break;

            case R.id.battery_optimize_noti_layout:
                boolean optimize_value = getMenu("battery_optimize_notification");
                if (optimize_value){
                    saveMenu("battery_optimize_notification",false);
                    onoffbtn(optimize_onoff_img,false);
                }
                else{
                    saveMenu("battery_optimize_notification",true);
                    onoffbtn(optimize_onoff_img,true);
                }
                // Must come after the save, since startOptimizeNotification re-reads the
                // preference to decide whether to arm the alarm.
                startOptimizeNotification();
                break;
            case R.id.battery_level_noti_layout:
                boolean battery_level_value = getMenu("battery_level_notification");
                if (battery_level_value){
                    saveMenu("battery_level_notification",false);
                    onoffbtn(battery_level_onoff,false);
                }
                else{
                    saveMenu("battery_level_notification",true);
                    onoffbtn(battery_level_onoff,true);
                }
                break;
            case R.id.fixed_noti_layout:
                boolean fixed_value = getMenu("fixed_notification");
                if (fixed_value){
                    saveMenu("fixed_notification",false);
                    onoffbtn(fixed_notification_onoff_img,false);
                }
                else{
                    saveMenu("fixed_notification",true);
                    onoffbtn(fixed_notification_onoff_img,true);
                }
                // Started whichever way the switch was flipped, once the new value has been saved.
                Intent myIntent = new Intent(mContext, BatteryTrack.class);
                startService(myIntent);
                break;
            case R.id.full_charge_noti_layout:
                boolean full_charge_value = getMenu("full_charge_notification");
                if (full_charge_value){
                    saveMenu("full_charge_notification",false);
                    onoffbtn(fullcharge_onoff_img,false);
                }
                else{
                    saveMenu("full_charge_notification",true);
                    onoffbtn(fullcharge_onoff_img,true);
                }
                break;

            case R.id.giverating:
                // Tries the store app's market scheme first; if no activity handles it, the
                // ActivityNotFoundException branch opens the web page link instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.batterysaver")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.batterysaver")));
                }
                break;

            case R.id.share_us:
                Intent sendIntent = new Intent();
                sendIntent.setAction(
                        android.content.Intent.ACTION_SEND);

                String text = "";
                try {
                    text =
                            "Check out my app at: " +
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.batterysaver");
                    sendIntent.putExtra(
                            android.content.Intent.EXTRA_TEXT,text);
                } catch (android.content.ActivityNotFoundException anfe) {
                    text =
                            "Check out my app at: " +
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.batterysaver");
                    sendIntent.putExtra(
                            android.content.Intent.EXTRA_TEXT,text);
                }
                // The plain-text type lets any text-sharing app appear; createChooser titles the
                // picker with the app name.
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent,     getResources().getText(R.string.app_name)));
                break;

            case R.id.about_app:
                Intent intent = new Intent(this,About.class);
                startActivity(intent);
                break;

            default:
                break;

        }
    }

    /**
     * Writes a boolean preference through Utils under the given key, the same key getMenu reads.
     */
    private void saveMenu(String SettingName, boolean value){
        Utils.saveToPreference(this,SettingName,value);
    }

    /**
     * Reads a boolean preference, passing false as the default for the lookup.
     */
    private boolean getMenu(String SettingName){
        return Utils.getValueFromPreference(this, Boolean.class, SettingName, false);
    }

    /**
     * Changes only the image; storing the value is left to the caller.
     */
    private void onoffbtn(ImageView imageView,boolean value){
        if (value){
            imageView.setImageResource(R.drawable.switch_on);
        }
        else{
            imageView.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner while the screen is hidden; the null check covers an ad view that
        // findViewById did not find.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the banner after the activity's own resume has run.
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
