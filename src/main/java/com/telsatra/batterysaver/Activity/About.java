/*
 * Screen that fills the version text view with the installed package's versionName.
 */
package com.telsatra.batterysaver.Activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.telsatra.batterysaver.R;

/**
 * Shows the app's name and version.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        try {
            ((TextView) findViewById(R.id.version)).setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail, so a miss is rethrown
            // unchecked and crashes the screen instead of leaving the version blank.
            throw new IllegalStateException(e);
        }
    }
}
