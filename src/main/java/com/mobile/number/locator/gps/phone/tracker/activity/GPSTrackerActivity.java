/*
 * Shows the GPS fix as latitude and longitude text. Each time the screen resumes, it makes a fresh
 * GpsChecker, shows the last known fix at once and registers itself for updates, which onPause
 * removes again. Each new fix replaces the text, and a disabled provider switches it to the
 * no_location message. The compass tile starts CompassActivity, while back and more-apps behave as
 * on the other hub screens.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.mobile.number.locator.gps.phone.tracker.extra.GpsChecker;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

import java.util.Locale;

/**
 * Shows the device's GPS fix, the last one at once and each new one as it comes, and leads to
 * the compass.
 */
public class GPSTrackerActivity extends AppCompatActivity implements View.OnClickListener, LocationListener {
    /**
     * Made anew on each resume, so a permission or provider change made while the screen was
     * paused is seen. onPause uses the checker made by the matching onResume.
     */
    private GpsChecker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_tracker);
        for (int id : new int[]{R.id.back, R.id.iv_moreapp, R.id.id_layout_compass}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        gps = new GpsChecker(this);
        show(gps.getLastLocation());
        // Does nothing when GPS is off or not permitted, so the screen then only shows what
        // getLastLocation returned.
        gps.requestUpdates(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the request in onResume, so fixes stop arriving while the screen is hidden.
        gps.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location fix) {
        show(fix);
    }

    /**
     * Shows the fix, or the no_location text when there is none (null).
     */
    private void show(Location fix) {
        ((TextView) findViewById(R.id.tv_location)).setText(fix == null ? getString(R.string.no_location)
                : String.format(Locale.US, "Latitude: %.6f\nLongitude: %.6f", fix.getLatitude(), fix.getLongitude()));
    }

    @Override
    public void onProviderDisabled(String provider) {
        show(null);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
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
            case R.id.id_layout_compass:
                startActivity(new Intent(this, CompassActivity.class));
                break;
        }
    }
}
