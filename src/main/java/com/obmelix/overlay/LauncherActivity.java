package com.obmelix.overlay;

import android.app.Activity;
import android.os.Bundle;

/** The app's start: hands the launching intent's mode and target package to Initialize. */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Initialize.startServicesAndLaunch(this, getIntent().getStringExtra("package"), getIntent().getIntExtra("mode", 0));
        finish();
    }
}
