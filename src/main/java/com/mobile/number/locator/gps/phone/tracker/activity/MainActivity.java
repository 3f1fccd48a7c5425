/*
 * The app's main menu screen, where each tile opens one feature screen, usually after a
 * full-screen ad from the shared MobileNumberLocator singleton. On creation it builds the menu,
 * records the display size and GPS state in static AppConstants fields, and asks for any runtime
 * permissions that are missing. A tile click asks the singleton to show its interstitial ad; if
 * none is shown the target screen opens at once, otherwise an AdListener attached to that ad opens
 * it later. checkPermissions rebuilds the shared permissionsNeeded list, and requestPermissions
 * and onRequestPermissionsResult read that list right after it is rebuilt. Pressing back shows an
 * exit dialog instead of closing the screen.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.mobile.number.locator.gps.phone.tracker.MobileNumberLocator;
import com.mobile.number.locator.gps.phone.tracker.share.AdManager;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.vbappsthree.locate.number.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each menu tile calls MobileNumberLocator.getInstance() anew, so every tile and the exit button
 * share one interstitial ad and one ad request.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Public and static, so it holds the AdManager from the most recent onCreate and is replaced
     * each time the activity is created again.
     */
    public static AdManager adManager;
    LinearLayout callLocatorLayout, gpsTrackerLayout, settingLayout, aroundMeLayout, appCenterLayout, searchNumberLayout;
    LocationManager locationManager;
    /**
     * Holds the permissions that are not yet granted, in the order checkPermissions adds them. It
     * is only accurate right after a checkPermissions call, because that call clears the list and
     * fills it again.
     */
    private List<String> permissionsNeeded = new ArrayList<String>();
    /**
     * The switch in onRequestPermissionsResult matches the literal 123 instead of reading this
     * field, so the two must be changed together.
     */
    private int permissionRequestCode = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null and the
        // setOnClickListener calls throw.
        setContentView(R.layout.activity_main);

        // A new AdManager is built on every creation, for example after a rotation, and the new
        // one overwrites the static field.
        adManager = new AdManager(MainActivity.this);
        callLocatorLayout = findViewById(R.id.id_layout_calllocator);
        gpsTrackerLayout = findViewById(R.id.id_layout_GPSTracker);
        searchNumberLayout = findViewById(R.id.id_layout_searchnumber);
        aroundMeLayout = findViewById(R.id.id_layout_aroundmeplaces);
        settingLayout = findViewById(R.id.id_layout_setting);
        appCenterLayout = findViewById(R.id.id_layout_appcenter);

        // The width and height are raw pixels of the default display, read once here and shared
        // through static fields. They are not updated if the display changes later.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        AppConstants.screenHeight = display.getHeight();
        AppConstants.screenWidth = display.getWidth();

        // requestPermissions runs checkPermissions itself and shows the system dialog only when at
        // least one of the seven permissions is missing. The answer arrives later in
        // onRequestPermissionsResult.
        requestPermissions();
        checkPermissions();

        // GPS state is read only here, at creation. onResume does not read it again, so if the
        // user turns GPS on while the app is open, the stored flag keeps its old value.
        checkGpsStatus();


        // The call locator tile shows the interstitial first when one is ready. Navigation goes to
        // CallerLocatorActivity on each of the three paths: no ad shown, ad closed, or ad failed
        // to load.
        callLocatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show the interstitial if one is ready; open the screen once it closes or fails
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    Intent intent = new Intent(MainActivity.this, CallerLocatorActivity.class);
                    startActivity(intent);
                } else {
                    // The listener is attached only after showInterstitial returned true. In onAdClosed()
                    // the listener and both ad fields are cleared and loadAds starts a fresh load
                    // before the screen opens. In onAdFailedToLoad(int) the screen opens without that reset.
                    // Every menu entry and the exit button repeat this pattern.
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadAds();

                            Intent intent = new Intent(MainActivity.this, CallerLocatorActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int o) {
                            Intent intent = new Intent(MainActivity.this, CallerLocatorActivity.class);
                            startActivity(intent);
                            // The screen is started before the super call. The gps tracker tile
                            // below makes the super call first.
                            super.onAdFailedToLoad(o);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                }

            }
        });

        // Same flow as the call locator tile, leading to GPSTrackerActivity. This tile and the
        // search tile open their screens with the default transition.
        gpsTrackerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(!MobileNumberLocator.getInstance().showInterstitial()){
                    Intent intent = new Intent(MainActivity.this, GPSTrackerActivity.class);
                    startActivity(intent);
                }else {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadAds();

                            Intent intent = new Intent(MainActivity.this, GPSTrackerActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int o) {
                            // The super call comes before startActivity here, the reverse of the
                            // other tiles. The screen opened is the same either way.
                            super.onAdFailedToLoad(o);
                            Intent intent = new Intent(MainActivity.this, GPSTrackerActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                }

            }
        });

        // Same flow again, leading to SearchNumberActivity. It has no custom animation, unlike the
        // around-me and settings tiles.
        searchNumberLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!MobileNumberLocator.getInstance().showInterstitial()){
                    Intent intent = new Intent(MainActivity.this, SearchNumberActivity.class);
                    startActivity(intent);

                }else {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener((null));
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadAds();

                            Intent intent = new Intent(MainActivity.this, SearchNumberActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int o) {
                            Intent intent = new Intent(MainActivity.this, SearchNumberActivity.class);
                            startActivity(intent);
                            super.onAdFailedToLoad(o);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                }
            }
        });

        // Leads to AroundMePlaces and slides the new screen in from the right.
        aroundMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!MobileNumberLocator.getInstance().showInterstitial() ) {
                    Intent intent = new Intent(MainActivity.this, AroundMePlaces.class);
                    startActivity(intent);
                    // overridePendingTransition has to come right after startActivity, because it
                    // applies to the transition that startActivity has just queued.
                    overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                } else {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener((null));
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadAds();

                            Intent intent = new Intent(MainActivity.this, AroundMePlaces.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                        }

                        @Override
                        public void onAdFailedToLoad(int o) {
                            Intent intent = new Intent(MainActivity.this, AroundMePlaces.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                            super.onAdFailedToLoad(o);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                }
            }
        });

        // Like the other tiles, this one shows the ad first. What follows the ad, or replaces it
        // when no ad is shown, is the same overlay check, repeated in all three paths.
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings need the overlay permission for the floating window features
                if(!MobileNumberLocator.getInstance().showInterstitial()){
                    // Settings.canDrawOverlays exists only from API 23. On older versions the
                    // check is skipped and SettingActivity opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean overlayEnable = Settings.canDrawOverlays(MainActivity.this);
                        // When overlays are not allowed, the system overlay settings page opens
                        // instead of SettingActivity. After granting, the user has to tap the tile
                        // again to reach SettingActivity.
                        if (!overlayEnable) {
                            try {
                                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                // The package in this URI is written out as a fixed string rather
                                // than taken from getPackageName(), so the settings page shown
                                // belongs to that package id.
                                myIntent.setData(Uri.parse("package:com.mobile.number.locator.gps.phone.tracker"));
                                startActivity(myIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "Please enable floating window in setting", Toast.LENGTH_SHORT).show();
                                PrefsUtil.putBoolean(MainActivity.this, AppConstants.overlayPrefKeyPrimary, false);
                                PrefsUtil.putBoolean(MainActivity.this, AppConstants.overlayPrefKeySecondary, false);
                                PrefsUtil.putBoolean(MainActivity.this, AppConstants.overlayPrefKeyTertiary, false);
                            }

                        } else {
                            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                        }
                    } else {
                        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                    }

                }else {
                    // The overlay check runs only after the ad closes or fails, so the overlay
                    // settings page never opens on top of a showing ad.
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener((null));
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadAds();

                            // This block must stay the same as the one in the no-ad path above and
                            // the one in onAdFailedToLoad below. A change to the overlay rule has
                            // to be made in all three places.
                            if (Build.VERSION.SDK_INT >= 23) {
                                boolean overlayEnable = Settings.canDrawOverlays(MainActivity.this);
                                if (!overlayEnable) {
                                    try {
                                        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                        myIntent.setData(Uri.parse("package:com.mobile.number.locator.gps.phone.tracker"));
                                        startActivity(myIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(MainActivity.this, "Please enable floating window in setting", Toast.LENGTH_SHORT).show();
                                        PrefsUtil.putBoolean(MainActivity.this, AppConstants.overlayPrefKeyPrimary, false);
                                        PrefsUtil.putBoolean(MainActivity.this, AppConstants.overlayPrefKeySecondary, false);
                                        PrefsUtil.putBoolean(MainActivity.this, AppConstants.overlayPrefKeyTertiary, false);
                                    }

                                } else {
                                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                                }
                            } else {
                                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int o) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                boolean overlayEnable = Settings.canDrawOverlays(MainActivity.this);
                                if (!overlayEnable) {
                                    try {
                                        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                        myIntent.setData(Uri.parse("package:com.mobile.number.locator.gps.phone.tracker"));
                                        startActivity(myIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(MainActivity.this, "Please enable floating window in setting", Toast.LENGTH_SHORT).show();
                                        PrefsUtil.putBoolean(MainActivity.this, AppConstants.overlayPrefKeyPrimary, false);
                                        PrefsUtil.putBoolean(MainActivity.this, AppConstants.overlayPrefKeySecondary, false);
                                        PrefsUtil.putBoolean(MainActivity.this, AppConstants.overlayPrefKeyTertiary, false);
                                    }

                                } else {
                                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                                }
                            } else {
                                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                            }
                            // The super call comes after the whole navigation block, matching the
                            // other tiles' failure handlers.
                            super.onAdFailedToLoad(o);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                }
            }
        });

        // The app center tile uses no interstitial. It opens HomePageActivity only while
        // AppConfig.moreAppsEnabled is true; otherwise a click does nothing.
        appCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.moreAppsEnabled){
                    Intent intent = new Intent(MainActivity.this, HomePageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads whether the GPS provider is on, then stores the result in two places: the static
     * AppConstants.isGpsEnabled and a preference under gpsEnabledPrefKey. The log line is
     * informational, even though it is written at error level.
     */
    public void checkGpsStatus() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // isProviderEnabled checks only the GPS provider. Network-based location being on does not
        // make this true.
        AppConstants.isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        PrefsUtil.putBoolean(MainActivity.this, AppConstants.gpsEnabledPrefKey, AppConstants.isGpsEnabled);
        if (AppConstants.isGpsEnabled) {
            Log.e("GPS", "Location Services Is Enabled");
        } else {
            Log.e("GPS", "Location Services Is Disabled");
        }

    }

    /**
     * Asks only for the permissions that checkPermissions just found missing. When all seven are
     * granted, no dialog is shown. Any exception from the request is printed and swallowed, so
     * onCreate continues.
     */
    private void requestPermissions() {
        try {
            // The array is built from the list right after checkPermissions refilled it. For
            // example, if camera and location are denied, the request holds exactly those two
            // permissions.
            if (!checkPermissions())
                ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks seven permissions: camera, read and write call log, read and write contacts, fine
     * location and phone state. It fills permissionsNeeded with each one not granted and returns
     * true only when the list ends up empty.
     */
    private boolean checkPermissions() {

        // Clearing first keeps repeated calls from adding the same permission twice. Each call
        // therefore reflects only the current grants.
        permissionsNeeded.clear();
        int cameraPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        int readCallLogPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
        int writeCallLogPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG);
        int location = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        int readContactsPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int writeContactsPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int readPhoneStatePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        // The list order follows these checks, not the order of the queries above: CAMERA,
        // READ_CALL_LOG, READ_CONTACTS, WRITE_CALL_LOG, WRITE_CONTACTS, ACCESS_FINE_LOCATION,
        // READ_PHONE_STATE.
        if ((cameraPermission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if ((readCallLogPermission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
        }
        if ((readContactsPermission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if ((writeCallLogPermission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_CALL_LOG);
        }
        if ((writeContactsPermission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }
        if ((location) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if ((readPhoneStatePermission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        Log.e("TAG", "listPermissionsNeeded===>" + permissionsNeeded);
        // For example, with everything granted except READ_PHONE_STATE, the list is
        // [READ_PHONE_STATE] and this returns false.
        return permissionsNeeded.isEmpty();
    }

    /**
     * Runs on first start and each time the user returns from a feature screen, so an ad cleared
     * by onAdClosed is loading again before the next tile tap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new interstitial load on each resume when none is loaded, for example after onAdClosed()
        // cleared the previous one.
        if(!MobileNumberLocator.getInstance().isInterstitialLoaded()){
            MobileNumberLocator.getInstance().loadAds();
        }


    }


    /**
     * Back never closes the screen directly, since super.onBackPressed() is not called. Leaving
     * happens only through the dialog's yes button, and any exception while building the dialog is
     * caught, leaving the screen open.
     */
    @Override
    public void onBackPressed() {
        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exittwo);

            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            // The dialog takes 95 percent of the screen width. For example, 1080 pixels gives
            // (int) 1026.0, which is 1026.
            int width = (int) (displayMetrics.widthPixels * 0.95);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pressing back closes the dialog, but a touch outside it does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            Button no_btn = (Button) dialog.findViewById(R.id.tv_notwo);
            final Button yes_btn = (Button) dialog.findViewById(R.id.tv_yestwo);
            // The three buttons come from the dialog's layout. If any of these ids is missing
            // there, findViewById returns null and setOnClickListener throws into the outer catch.
            Button rate = (Button) dialog.findViewById(R.id.tv_ratetwo);
            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        // Opens the Play Store app through the market scheme. If no app handles
                        // that scheme, startActivity throws ActivityNotFoundException and the web
                        // page for the same package id opens instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });

            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no ad shown, the activity finishes at once, using the reverse slide
                    // animation. The dialog is dismissed last, after finish() and the transition
                    // override.
                    if(!MobileNumberLocator.getInstance().showInterstitial()){
                        finish();
                        overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
                        dialog.dismiss();
                    }else {
                        // With an ad showing, the app exits only when the ad closes or fails.
                        // Closing also resets and reloads the ad, just as the tile handlers do.
                        MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener((null));
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().loadAds();

                                finish();
                                overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
                                dialog.dismiss();
                            }

                            @Override
                            public void onAdFailedToLoad(int o) {
                                finish();
                                overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
                                dialog.dismiss();
                                super.onAdFailedToLoad(o);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                    }


                }
            });


        } catch (Exception e) {
            e.getMessage();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes fall through the switch and are ignored.
        switch (requestCode) {
            case 123:
                // Every permission counts: checkPermissions is true only when all are granted now.
                if (checkPermissions()) {


                } else {
                    // The toast appears on every round in which at least one of the seven
                    // permissions is still denied, whether or not the request is then repeated.
                    Toast.makeText(this, "Permission is require!", Toast.LENGTH_LONG).show();
                    // Asks again through requestPermissions, which rebuilds the list from the
                    // current grants, so permissions granted in this round are not requested
                    // twice.
                    // A permission denied for good answers at once, so the request is made again
                    // only while the system would still show its dialog for one of them.
                    for (String permission : permissionsNeeded) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            requestPermissions();
                            // The break allows at most one new request per result, even when
                            // several permissions could still show a rationale.
                            break;
                        }
                    }
                }

                break;
        }
    }
}
