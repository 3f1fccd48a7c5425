/*
 * Menu screen that wires five controls to one click handler and routes each tap by view id. Back
 * leaves the screen, and the more-apps control defers to AdHelper only when
 * AppConfig.moreAppsEnabled is set. The three tiles start the call logs, contacts and call
 * blocking screens.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

/**
 * Hub of the caller screens: call logs, contacts (dialling) and call blocking.
 */
public class CallerLocatorActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_locator);
        // Every id here must exist in activity_caller_locator, since a missing view comes back
        // null and setting its listener would throw.
        for (int id : new int[]{R.id.back, R.id.iv_moreapp, R.id.id_layout_calllogs, R.id.id_layout_contacts, R.id.id_layout_callblock}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the five ids registered in onCreate reach this switch, and each case breaks so
        // exactly one action runs per tap.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_moreapp:
                if (AppConfig.moreAppsEnabled) {
                    AdHelper.openMoreApps(this);
                }
                break;
            case R.id.id_layout_calllogs:
                startActivity(new Intent(this, CallLogsActivity.class));
                break;
            case R.id.id_layout_contacts:
                startActivity(new Intent(this, ContactActivity.class));
                break;
            case R.id.id_layout_callblock:
                startActivity(new Intent(this, CallBlockActivity.class));
                break;
        }
    }
}
