/*
 * Drives a settings screen that turns the incoming-call and outgoing-call features on or off,
 * opens the system location settings, picks a notification position, and offers rate, share and
 * more-apps actions above a banner ad. Each toggle is held in three places: a boolean field, a
 * stored preference under an AppConstants key, and a switch that only mirrors them. Every time the
 * screen returns, onResume first stores the live location state, then reloads the fields and
 * switches from the preferences. Turning a call feature on may mean leaving for the
 * overlay-permission screen, and pendingAction records which feature asked so that onResume can
 * finish enabling it on return.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobile.number.locator.gps.phone.tracker.extra.GpsChecker;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.vbappsthree.locate.number.R;

/**
 * Main Setting Page
 */

public class SettingActivity extends AppCompatActivity {
    /**
     * Tapping one of these rows is the only way to change a setting, because the switches inside
     * them are made non-clickable in onCreate.
     */
    LinearLayout gpsLayout, incomingCallLayout, outgoingCallLayout, rateAppLayout, notificationLayout, shareAppLayout;
    /**
     * The switches only display state; their checked value is set from the matching boolean in the
     * row listeners and in onResume.
     */
    SwitchCompat gpsSwitch, incomingSwitch, outgoingSwitch;
    /**
     * In-memory copies of the stored GPS_SERVICE, INCOMING_CALL and OUTGOING_CALL flags, reloaded
     * in every onResume; until the first onResume they keep Java's default of false.
     */
    boolean gpsEnabled, incomingEnabled, outgoingEnabled;
    String   logTag = "SettingActivity";
    /**
     * Holds "out" or "in" while a call-feature row is waiting on the overlay permission, and the
     * empty string otherwise; onResume compares it case-insensitively and always resets it to
     * empty.
     */
    String pendingAction = "";
    /**
     * Index of the stored notification position, 0 to 2, which the dialog uses as its preselected
     * item.
     */
    int notificationPosition;
    /**
     * Kept as a field so the dialog's item listener, built before the dialog exists, can dismiss
     * it once create() has assigned it.
     */
    AlertDialog positionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Runs after setContentView because setupAdView looks the ad view up in this layout.
        setupAdView(this);


        gpsLayout = findViewById(R.id.layout_gps_service);
        incomingCallLayout = findViewById(R.id.layout_incommingcall);
        outgoingCallLayout = findViewById(R.id.layout_outgoingcall);
        rateAppLayout = findViewById(R.id.layout_rateapp);
        shareAppLayout = findViewById(R.id.layout_shareapp);
        gpsSwitch = findViewById(R.id.switch_gps);
        incomingSwitch = findViewById(R.id.switch_incomming);
        outgoingSwitch = findViewById(R.id.switch_outgoing);
        notificationLayout = findViewById(R.id.layout_notification);


        ImageView backButton = findViewById(R.id.back2);
        ImageView moreAppsButton = findViewById(R.id.iv_moreapp);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppConfig.moreAppsEnabled) {
                        AdHelper.showMoreApps(SettingActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Always logs false for both flags here, since onResume has not yet loaded them from the
        // preferences.
        Log.e("dataata", incomingEnabled + "==" + outgoingEnabled + "==");

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNotificationPositionDialog();

            }
        });

        // With the switches unclickable, taps fall through to the parent rows, so the row
        // listeners keep the field, the preference and the switch in step.
        outgoingSwitch.setClickable(false);
        incomingSwitch.setClickable(false);
        gpsSwitch.setClickable(false);

        rateAppLayout.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 try {
                                                     // Tries the store app's own URI scheme first; if no
                                                     // installed activity handles it, startActivity
                                                     // throws ActivityNotFoundException and the catch
                                                     // opens the same details page on the web.
                                                     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                                 } catch (ActivityNotFoundException anfe) {
                                                     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                                 }
                                             }
                                         }
        );
        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Exceptions from shareApp, such as failing to start the chooser, are printed
                    // and otherwise ignored.
                    shareApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        outgoingCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the branch so that, if checkOverlayPermission sends the user to
                // system settings, onResume knows to enable the outgoing feature on return.
                pendingAction = "out";
                // Turning the feature off needs no permission, so the pending marker is cleared
                // and false is stored at once.
                if (outgoingEnabled) {
                    pendingAction = "";
                    outgoingSwitch.setChecked(false);
                    outgoingEnabled = false;
                    PrefsUtil.putBoolean(SettingActivity.this, AppConstants.OUTGOING_CALL, outgoingEnabled);
                } else {
                    // When the permission is missing, checkOverlayPermission returns false and
                    // nothing is stored here; the switch is turned on later in onResume if the
                    // permission was granted.
                    if (checkOverlayPermission()) {
                        outgoingSwitch.setChecked(true);
                        outgoingEnabled = true;
                        PrefsUtil.putBoolean(SettingActivity.this, AppConstants.OUTGOING_CALL, outgoingEnabled);
                    }
                }

            }
        });
        incomingCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the outgoing row, but with "in" and the INCOMING_CALL key.
                pendingAction = "in";
                if (incomingEnabled) {
                    pendingAction = "";
                    incomingSwitch.setChecked(false);
                    incomingEnabled = false;
                    PrefsUtil.putBoolean(SettingActivity.this, AppConstants.INCOMING_CALL, incomingEnabled);
                } else {
                    if (checkOverlayPermission()) {
                        incomingSwitch.setChecked(true);
                        incomingEnabled = true;
                        PrefsUtil.putBoolean(SettingActivity.this, AppConstants.INCOMING_CALL, incomingEnabled);
                    }
                }
                Log.e("dataata", incomingEnabled + "==" + outgoingEnabled + "==");

            }
        });

        gpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches flip the stored flag and open the location settings screen; on
                // return, onResume runs checkGpsStatus, which overwrites GPS_SERVICE with the real
                // location state, so the switch ends up following the device setting rather than
                // this flip.
                if (gpsEnabled) {
                    gpsEnabled = false;
                    PrefsUtil.putBoolean(SettingActivity.this, AppConstants.GPS_SERVICE, gpsEnabled);
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);

                } else {
                    gpsEnabled = true;
                    PrefsUtil.putBoolean(SettingActivity.this, AppConstants.GPS_SERVICE, gpsEnabled);
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);

                }
                Log.e("dataata", incomingEnabled + "==" + outgoingEnabled + "==");
            }
        });
    }

    /**
     * Loads a banner into the adView1 view of the given activity and shows it only once an ad has
     * arrived; any exception during setup is printed and the screen carries on without an ad.
     */
    public void setupAdView(Activity activity) {
        try {
            final AdView adView = (AdView) activity.findViewById(R.id.adView1);
            // Each addTestDevice entry registers a device identifier with the ads library's
            // builder before build().
            AdRequest adRequest = new AdRequest.Builder()

                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("A24ACB97247D448813F8616E37E3A9CE")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
                    .addTestDevice("779EC4F3CB632D60951C1ABC18FFD264")
                    .addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6")
                    .addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48")
                    .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC")
                    .addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("EC2076EE7F44D56594D251B96C936EB3")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("2D66CEF6187B5B1B0AFA72279ABA0CD1")
                    .addTestDevice("A1053AC92A2A952E30004D024C5A583E")
                    .addTestDevice("73681F769B58860A2D0AAB86C5E3B871")
                    .addTestDevice("118ACA476E4240B54B9224381C73DE1E")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("B9827720706462FDAB696DDAA6DB1AC0")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929")
                    .addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B")
                    .addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69")
                    .addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5")
                    .addTestDevice("0EB34ABA3257336C86BF948CFCA9E12E")
                    .addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C")
                    .addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A")
                    .addTestDevice("4121DD0F68CBA386B103F0485C64A9FD")
                    .addTestDevice("23d96d5880dc83b8631ae6718f35b3d6")
                    .addTestDevice("516A20CE956B54E84DA83D660E86288D")
                    .addTestDevice("E59C0EEB049C93DDF730EE09D55884CE")
                    .build();
            // The listener is attached after loadAd; its callbacks still run because loading
            // completes asynchronously.
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(final int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onadfaild", "onadfaild");
                    // Hides the banner's space on any load failure, whatever the error code.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("onadload", "onadload");

                    // Makes the banner visible only once an ad has actually loaded.
                    adView.setVisibility(View.VISIBLE);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs first so that GPS_SERVICE holds the current location state before it is read back
        // into gpsEnabled.
        checkGpsStatus();
        gpsEnabled = PrefsUtil.getBoolean(SettingActivity.this, AppConstants.GPS_SERVICE);
        incomingEnabled = PrefsUtil.getBoolean(SettingActivity.this, AppConstants.INCOMING_CALL);
        outgoingEnabled = PrefsUtil.getBoolean(SettingActivity.this, AppConstants.OUTGOING_CALL);
        gpsEnabled = PrefsUtil.getBoolean(SettingActivity.this, AppConstants.GPS_SERVICE);
        if (gpsEnabled) {
            gpsSwitch.setChecked(true);

        } else {
            gpsSwitch.setChecked(false);

        }
        // Reloading every flag on each resume makes the switches reflect values written while the
        // screen was away, including those written by checkOverlayPermission's failure path.
        if (incomingEnabled) {
            incomingSwitch.setChecked(true);
        } else {
            incomingSwitch.setChecked(false);
        }
        if (outgoingEnabled) {
            outgoingSwitch.setChecked(true);
        } else {
            outgoingSwitch.setChecked(false);
        }

        // On API 23 and later, a pending request is dropped if the user came back without granting
        // the overlay permission, so the feature stays off. Example: the user taps the incoming
        // row, is sent to settings, returns without granting, and pendingAction goes from "in" to
        // "".
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                pendingAction = "";
            }
        }
        // Below API 23 no permission screen is involved, so a non-empty marker can only come from
        // a row tap that already stored true, and this block rewrites the same value.
        if (!pendingAction.equalsIgnoreCase("")) {
            if (pendingAction.equalsIgnoreCase("out")) {
                outgoingSwitch.setChecked(true);
                outgoingEnabled = true;
                PrefsUtil.putBoolean(this, AppConstants.OUTGOING_CALL, outgoingEnabled);
            }
            if (pendingAction.equalsIgnoreCase("in")) {
                incomingSwitch.setChecked(true);
                incomingEnabled = true;
                PrefsUtil.putBoolean(this, AppConstants.INCOMING_CALL, incomingEnabled);
            }
        }
        // Acted on once, on the return from the overlay settings; later resumes leave the switches.
        pendingAction = "";
    }

    /**
     * Builds a plain-text share intent whose message ends with the store details address for this
     * package, and lets the user pick a target through the system chooser.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Mobile Number Locator");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Mobile Number Locator helps you to track any phone number from any country in the world. The city area, state, country and network operator of the phone number will be displayed and the GPS location will be shown on the maps. Download and give us a review.\n https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(sendIntent, "Share Image"));


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Asks GpsChecker whether location is enabled, copies the answer into the static
     * AppConstants.gpsStatus and persists it under GPS_SERVICE; onResume relies on this write
     * happening before it reads that key.
     */
    public void checkGpsStatus() {
        GpsChecker gpsStatus = new GpsChecker(this);
        Log.e(logTag, "CheckGpsStatus: " + gpsStatus.status);
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (gpsStatus.isEnabled()) {
            AppConstants.gpsStatus = true;
        } else {
            AppConstants.gpsStatus = false;
        }
        PrefsUtil.putBoolean(this, AppConstants.GPS_SERVICE, AppConstants.gpsStatus);
        if (AppConstants.gpsStatus) {
            Log.e("GPS", "Location Services Is Enabled");
        } else {
            Log.e("GPS", "Location Services Is Disabled");
        }
    }

    /**
     * Shows a single-choice dialog of three positions, preselecting the stored index; picking an
     * item stores its index (TOP 0, MIDDLE 1, BOTTOM 2) and closes the dialog.
     */
    public void showNotificationPositionDialog() {
        // Falls back to index 0 (TOP) when nothing has been stored yet.
        notificationPosition = PrefsUtil.getInt(this, AppConstants.NOTIFICATION_POSITION, 0);

        final CharSequence[] items = {"TOP", "MIDDLE",
                "BOTTOM"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Notification Position");
        builder.setSingleChoiceItems(items, notificationPosition,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int item) {
                        switch (item) {
                            case 0:
                                PrefsUtil.putInt(SettingActivity.this, AppConstants.NOTIFICATION_POSITION, 0);
                                break;
                            case 1:
                                PrefsUtil.putInt(SettingActivity.this, AppConstants.NOTIFICATION_POSITION, 1);
                                break;
                            case 2:
                                PrefsUtil.putInt(SettingActivity.this, AppConstants.NOTIFICATION_POSITION, 2);
                                break;
                            // Only indices 0 to 2 exist, so this branch is never reached by a list
                            // tap; if it were, it would return without storing or dismissing.
                            default:
                                return;
                        }
                        positionDialog.dismiss();
                    }
                });

        positionDialog = builder.create();

        positionDialog.show();

    }

    /**
     * Returns true when the app may draw over other apps, either because the API level is below
     * 23, where no runtime grant exists, or because the grant is already present. Otherwise it
     * opens the overlay-permission settings and returns false, leaving the caller's pendingAction
     * for onResume to act on.
     */
    public boolean checkOverlayPermission() {
        boolean value = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // If the draw over permission is not available open the settings screen
            // to grant the permission.
            if (!Settings.canDrawOverlays(this)) {
                try {
                    // The URI targets the package named in this string, not the value of
                    // getPackageName().
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:com.mobile.number.locator.gps.phone.tracker"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If no settings screen can be opened, the user is told to enable the floating
                    // window manually, and both call features are stored as off so that the next
                    // onResume shows them unchecked.
                    Toast.makeText(SettingActivity.this, "Please enable floating window in setting", Toast.LENGTH_SHORT).show();
                    PrefsUtil.putBoolean(SettingActivity.this, AppConstants.OUTGOING_CALL, false);
                    PrefsUtil.putBoolean(SettingActivity.this, AppConstants.INCOMING_CALL, false);
                }
            } else {
                value = true;
            }
        } else {
            value = true;
        }
        return value;
    }


}
