/*
 * Exercises SettingActivity opened the way a user reaches it, through MainActivity's settings
 * tile. Each test checks what a row's tap stores through PrefsUtil, which screen it starts, and
 * what the switches show after pause and resume or on a new screen. setUp fixes the shared state
 * first: AppConfig's more-apps flag off, overlays allowed and the GPS provider on, so each test
 * starts the same whatever ran before. The helpers act on the newest SettingActivity and read the
 * intents it started from its shadow.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;

import com.mobile.number.locator.gps.phone.tracker.activity.MainActivity;
import com.mobile.number.locator.gps.phone.tracker.activity.PrefsUtil;
import com.mobile.number.locator.gps.phone.tracker.activity.SettingActivity;
import com.mobile.number.locator.gps.phone.tracker.extra.MoreAppsDialog;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.vbappsthree.locate.number.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingActivity> controller;
    /**
     * Replaced by each openFromMainTile, so the helpers always act on the newest screen.
     */
    private SettingActivity settings;

    @Before
    public void setUp() {
        AppConfig.moreAppsEnabled = false;
        // Without overlay permission, MainActivity's settings tile opens the overlay settings
        // instead of SettingActivity, as StartFlowTest checks.
        ShadowSettings.setCanDrawOverlays(true);
        setGps(true);
    }

    /** MainActivity's settings tile (overlays allowed) starts SettingActivity. */
    private void openFromMainTile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_layout_setting).performClick();
        // The latest started intent is handed back first, so this is the tile's intent, not the
        // earlier permission request.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Empties the started-activity queue so the settings checks see only what their own taps
        // start, such as the null expected after the call rows.
        shadowOf(main).clearNextStartedActivities(); // MainActivity's permission request
        // Built from the tile's intent, so SettingActivity gets whatever extras MainActivity put
        // in it.
        controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        settings = controller.get();
    }

    private void setGps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private boolean checked(int id) {
        return ((SwitchCompat) settings.findViewById(id)).isChecked();
    }

    private void tap(int id) {
        settings.findViewById(id).performClick();
    }

    private Intent nextStarted() {
        // Consumes the intent, so a second call gives the next one or null.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rowsStoreTheirFlagsAndOpenTheirScreens() {
        openFromMainTile();
        // GPS: the switch shows the provider; a tap flips the flag and opens the location settings.
        assertTrue(checked(R.id.switch_gps));
        // With the provider on, one tap leaves the stored GPS flag false.
        tap(R.id.layout_gps_service);
        assertFalse(PrefsUtil.getBoolean(app, AppConstants.GPS_SERVICE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        // The switch follows the provider, not the stored flag: turning GPS off and then running
        // onPause and onResume unchecks it.
        setGps(false);
        controller.pause().resume();
        assertFalse(checked(R.id.switch_gps));

        // With overlays allowed, each call row turns on at the first tap and off at the next, and
        // starts nothing.
        tap(R.id.layout_incommingcall);
        tap(R.id.layout_outgoingcall);
        assertTrue(checked(R.id.switch_incomming) && checked(R.id.switch_outgoing));
        tap(R.id.layout_incommingcall);
        assertFalse(checked(R.id.switch_incomming));
        assertNull(nextStarted());

        // The values persist: a new settings screen shows them.
        openFromMainTile();
        // This screen is new, so these values can only come from the stored preferences.
        assertFalse(checked(R.id.switch_incomming));
        assertTrue(checked(R.id.switch_outgoing));
    }

    @Test
    public void rateOpensMarketWithHttpsFallbackAndShareSendsText() {
        openFromMainTile();
        tap(R.id.layout_rateapp);
        // Starts are not checked against the resolver yet, so the market intent is started as is.
        assertEquals(Uri.parse("market://details?id=com.mobile.number.locator.gps.phone.tracker"), nextStarted().getData());

        // No store app: the market link cannot be resolved, the https page is opened instead.
        Uri https = Uri.parse("https://play.google.com/store/apps/details?id=com.mobile.number.locator.gps.phone.tracker");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        // Only the https view intent resolves. With checking on, the market intent cannot start,
        // and the row opens the https page instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, https), browser);
        shadowOf(app).checkActivities(true);
        tap(R.id.layout_rateapp);
        assertEquals(https, nextStarted().getData());
        // Turned off again so the share row's start is not checked against the resolver.
        shadowOf(app).checkActivities(false);

        tap(R.id.layout_shareapp);
        // The share row starts a chooser whose EXTRA_INTENT holds the send intent.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Mobile Number Locator helps you to track"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.mobile.number.locator.gps.phone.tracker"));
    }

    @Test
    public void positionDialogStoresChoiceAndPreselectsIt() {
        openFromMainTile();
        tap(R.id.layout_notification);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is stored yet, so the first position is preselected.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);
        assertFalse(dialog.isShowing());
        assertEquals(2, PrefsUtil.getInt(app, AppConstants.NOTIFICATION_POSITION, -1));

        // Written directly to show that the dialog reads the stored choice each time it opens.
        PrefsUtil.putInt(app, AppConstants.NOTIFICATION_POSITION, 1);
        tap(R.id.layout_notification);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
    }

    @Test
    public void overlayDeniedOpensOverlaySettingsInsteadOfTurningRowOn() {
        openFromMainTile();
        // Revoked only after opening, since the tile itself needs overlays allowed.
        ShadowSettings.setCanDrawOverlays(false);
        tap(R.id.layout_incommingcall);
        Intent overlay = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), overlay.getData());
        assertFalse(checked(R.id.switch_incomming));
        assertFalse(PrefsUtil.getBoolean(app, AppConstants.INCOMING_CALL));

        // Overlay settings that cannot be opened store both call options off, whichever row asked.
        PrefsUtil.putBoolean(app, AppConstants.INCOMING_CALL, true);
        // No activity resolves the overlay settings intent, so starting it fails.
        shadowOf(app).checkActivities(true);
        tap(R.id.layout_outgoingcall);
        shadowOf(app).checkActivities(false);
        assertFalse(checked(R.id.switch_outgoing));
        assertFalse(PrefsUtil.getBoolean(app, AppConstants.INCOMING_CALL));
        assertFalse(PrefsUtil.getBoolean(app, AppConstants.OUTGOING_CALL));
    }

    @Test
    public void pendingRowTurnsOnOnceOverlaysAreGrantedInTheSettings() {
        openFromMainTile();
        ShadowSettings.setCanDrawOverlays(false);
        tap(R.id.layout_outgoingcall);
        // The user grants overlays there and comes back: the row tapped is on.
        ShadowSettings.setCanDrawOverlays(true);
        // Coming back with overlays granted, onResume turns on the row that was tapped while they
        // were denied.
        controller.pause().resume();
        assertTrue(checked(R.id.switch_outgoing));
        assertTrue(PrefsUtil.getBoolean(app, AppConstants.OUTGOING_CALL));
        // turned off by hand, it stays off when the screen comes back later
        tap(R.id.layout_outgoingcall);
        // This later resume does not turn the row back on, so a row tapped off by hand is not
        // treated as pending.
        controller.pause().resume();
        assertFalse(checked(R.id.switch_outgoing));
        assertFalse(PrefsUtil.getBoolean(app, AppConstants.OUTGOING_CALL));
    }

    @Test
    public void moreAppsIconShowsDialogOnlyWhenPromotedAppsLoaded() {
        openFromMainTile();
        tap(R.id.iv_moreapp);
        // No dialog has been shown in this test yet, so null means the tap showed none.
        assertNull(ShadowDialog.getLatestDialog());
        AppConfig.moreAppsEnabled = true;
        tap(R.id.iv_moreapp);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreAppsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
