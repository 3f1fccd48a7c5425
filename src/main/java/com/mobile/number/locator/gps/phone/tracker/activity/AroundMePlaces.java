/*
 * Lists the place kinds from the place_kinds string array. Tapping one hands a geo: search for
 * that kind to whatever app handles ACTION_VIEW, centred on the GPS provider's last fix. The back
 * control leaves the screen. The other header control opens more apps only when
 * AppConfig.moreAppsEnabled is set.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mobile.number.locator.gps.phone.tracker.extra.GpsChecker;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

import java.util.Locale;

/**
 * Kinds of places; a tap searches the map app for that kind near the last GPS fix.
 */
public class AroundMePlaces extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Kept so onItemClick can turn a list position back into the same text the adapter shows,
     * since both index the same array.
     */
    private String[] placeKinds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_me);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_moreapp).setOnClickListener(this);
        placeKinds = getResources().getStringArray(R.array.place_kinds);
        ListView places = (ListView) findViewById(R.id.lv_places);
        places.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, placeKinds));
        places.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // geo:0,0 lets the map app search around wherever it is when there is no fix.
        Location fix = new GpsChecker(this).getLastLocation();
        // Locale.US keeps the decimal point a dot whatever the device language. For example, a fix
        // at 12.5, 77.25 becomes 12.500000,77.250000.
        String near = fix == null ? "0,0" : String.format(Locale.US, "%.6f,%.6f", fix.getLatitude(), fix.getLongitude());
        // Uri.encode escapes spaces and other special characters, so a kind made of several words
        // stays a single q value.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + near + "?q=" + Uri.encode(placeKinds[position]))));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        } else if (AppConfig.moreAppsEnabled) {
            AdHelper.openMoreApps(this);
        }
    }
}
