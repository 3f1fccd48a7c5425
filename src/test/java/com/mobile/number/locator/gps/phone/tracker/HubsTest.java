/*
 * Checks the hub screens reached from MainActivity's tiles. It covers which screen each tile
 * starts, the STD-code fragment, the GPS tracker's location text and the around-me map intents.
 * setUp grants fine location and enables the GPS provider on the shared LocationManager, so by
 * default the tracker can read fixes; tests then remove one condition at a time. giveFix only sets
 * the last known location, whereas simulateLocation delivers a fix to registered listeners.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.number.locator.gps.phone.tracker.activity.*;
import com.mobile.number.locator.gps.phone.tracker.extra.StdCodeFragment;
import com.vbappsthree.locate.number.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HubsTest {
    private LocationManager lm;

    @Before
    public void setUp() {
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Clicks the tile and returns the class name of the screen it started. */
    private static String open(Activity from, int tile) {
        from.findViewById(tile).performClick();
        // Consumes the next started intent, so each call sees the intent of its own click.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the hub from MainActivity's tile, as the app does. */
    private static <T extends Activity> ActivityController<T> fromMain(int tile, Class<T> hub) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(hub.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(hub, intent).setup();
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        return fix;
    }

    private void giveFix(double lat, double lng) {
        // Listeners are not notified. A screen sees this fix only when it reads the last known
        // location, as on resume or on a tap.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
    }

    @Test
    public void callerLocatorLeadsToCallLogsContactsInDialModeAndCallBlock() {
        CallerLocatorActivity hub = fromMain(R.id.id_layout_calllocator, CallerLocatorActivity.class).get();
        assertEquals(CallLogsActivity.class.getName(), open(hub, R.id.id_layout_calllogs));
        hub.findViewById(R.id.id_layout_contacts).performClick();
        Intent contacts = shadowOf(hub).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contacts.getComponent().getClassName());
        // From this hub the contacts tile starts ContactActivity without a "block" extra, unlike
        // the pick from the call-block screen.
        assertFalse(contacts.hasExtra("block"));
        assertEquals(CallBlockActivity.class.getName(), open(hub, R.id.id_layout_callblock));
    }

    @Test
    public void searchNumberHostsStdCodeSearchAndLeadsToIsdAndDnd() throws Exception {
        final SearchNumberActivity hub = fromMain(R.id.id_layout_searchnumber, SearchNumberActivity.class).get();
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.std_fragment) instanceof StdCodeFragment);
        // The city list fills asynchronously. A non-empty adapter shows that the fragment has
        // loaded its data.
        TestUtil.idleUntil(() -> {
            ListView cities = hub.findViewById(R.id.listview);
            return cities.getAdapter() != null && cities.getAdapter().getCount() > 0;
        });
        assertEquals(SearchISDActivity.class.getName(), open(hub, R.id.id_layout_isd));
        assertEquals(CheckDNDActivity.class.getName(), open(hub, R.id.id_layout_dnd));
    }

    @Test
    public void gpsTrackerShowsEachFixWhileOpenAndLeadsToCompass() {
        ActivityController<GPSTrackerActivity> c = fromMain(R.id.id_layout_GPSTracker, GPSTrackerActivity.class);
        TextView shown = c.get().findViewById(R.id.tv_location);
        shadowOf(lm).simulateLocation(fix(28.613939, 77.209023));
        // Delivery is posted to the main looper, so the looper is idled before the text is read.
        // Both coordinates are shown with six decimals.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Latitude: 28.613939\nLongitude: 77.209023", shown.getText().toString());
        // paused, the screen no longer listens
        c.pause();
        Location later = fix(1, 2);
        later.setElapsedRealtimeNanos(2_000_000_000L); // past the screen's one-second interval
        // Since the time gap cannot be why this fix is dropped, the unchanged text below shows
        // that the listener was removed on pause.
        shadowOf(lm).simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Latitude: 28.613939\nLongitude: 77.209023", shown.getText().toString());
        // Even paused, the screen's compass tile starts CompassActivity.
        assertEquals(CompassActivity.class.getName(), open(c.get(), R.id.id_layout_compass));
    }

    @Test
    public void gpsTrackerSaysSoWithoutAUsableFix() {
        ActivityController<GPSTrackerActivity> c = Robolectric.buildActivity(GPSTrackerActivity.class).setup();
        TextView shown = c.get().findViewById(R.id.tv_location);
        String message = c.get().getString(R.string.no_location);
        assertEquals("GPS on, no fix yet", message, shown.getText().toString());

        // A last fix now exists, but with GPS off, resume still shows no_location, and the same
        // happens without the permission. After the grant, resume reads the last known fix with
        // latitude 1.
        giveFix(1, 2);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        c.pause().resume();
        assertEquals("GPS off", message, shown.getText().toString());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        c.pause().resume();
        assertEquals("location not permitted", message, shown.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        c.pause().resume();
        assertTrue("back on: the fix is read again", shown.getText().toString().startsWith("Latitude: 1.0"));
    }

    @Test
    public void aroundMeSearchesTheTappedKindNearTheFixOrAnywhere() {
        AroundMePlaces hub = fromMain(R.id.id_layout_aroundmeplaces, AroundMePlaces.class).get();
        ListView kinds = hub.findViewById(R.id.lv_places);
        // The fourth entry's label is what a tap puts into the query.
        assertEquals("Petrol Pump", kinds.getAdapter().getItem(3));

        kinds.performItemClick(null, 0, 0);
        Intent map = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // With no fix at all, the intent falls back to geo:0,0 with the label as the query.
        assertEquals("geo:0,0?q=ATM", map.getData().toString());

        giveFix(51.4778, -0.00015);
        kinds.performItemClick(null, 3, 3);
        // With a fix, the coordinates are written with six decimals, so -0.00015 becomes
        // -0.000150, and the space in the label is percent-encoded.
        assertEquals("geo:51.477800,-0.000150?q=Petrol%20Pump", shadowOf(hub).getNextStartedActivity().getData().toString());
    }
}
