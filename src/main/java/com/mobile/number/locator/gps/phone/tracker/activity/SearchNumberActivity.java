/*
 * Routes taps on four controls through one click handler by view id. Back returns to the previous
 * screen, and more-apps goes through AdHelper only when AppConfig.moreAppsEnabled is set. The two
 * tiles open the ISD code and DND screens.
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
 * Hub of the number searches: the STD code search (StdCodeFragment, in the layout), ISD codes and
 * the DND check.
 */
public class SearchNumberActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_number);
        // Each id must be present in activity_search_number, or setting its listener throws.
        for (int id : new int[]{R.id.back, R.id.iv_moreapp, R.id.id_layout_isd, R.id.id_layout_dnd}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_moreapp:
                if (AppConfig.moreAppsEnabled) {
                    AdHelper.openMoreApps(this);
                }
                break;
            case R.id.id_layout_isd:
                startActivity(new Intent(this, SearchISDActivity.class));
                break;
            case R.id.id_layout_dnd:
                startActivity(new Intent(this, CheckDNDActivity.class));
                break;
        }
    }
}
