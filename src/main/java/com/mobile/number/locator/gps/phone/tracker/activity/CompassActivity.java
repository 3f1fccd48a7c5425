/*
 * Presents four compass modes and starts StandardCompassActivity, CameraModeCompassActivity,
 * TelescopeCompassActivity or NightModeCompassActivity from the matching layout. Each click asks
 * the MobileNumberLocator singleton to show its interstitial. If it reports one, the chosen screen
 * opens from that ad's close or load-failure callback, and on close the singleton's ad fields are
 * cleared and reloaded. A Facebook native ad is requested on every creation, with no network
 * check, and rendered with the HEIGHT_120 template. onResume asks the singleton to load ads
 * whenever its interstitial is not loaded, so each return to this screen requests one if none is
 * ready.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.mobile.number.locator.gps.phone.tracker.MobileNumberLocator;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

public class CompassActivity extends AppCompatActivity {

    /**
     * Tappable layouts for the four modes. They are looked up after the back and more-apps icons
     * are wired.
     */
    LinearLayout standardButton, cameraModeButton, telescopeButton, nightModeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compass);

        // The native ad load starts before any view lookup. Its callback finds native_ad_container
        // itself when the ad arrives.
        loadNativeAd();

        ImageView menu = (ImageView) findViewById(R.id.back);
        ImageView moreapps = (ImageView) findViewById(R.id.iv_moreapp);

        // The back icon acts like the system back button.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more-apps page opens only when AppConfig.moreAppsEnabled is true. Exceptions
                // are printed and ignored.
                try {
                    if (AppConfig.moreAppsEnabled) {
                        AdHelper.openMoreApps(CompassActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        standardButton = (LinearLayout) findViewById(R.id.id_layout_standard);
        cameraModeButton = (LinearLayout) findViewById(R.id.id_layout_camera);
        telescopeButton = (LinearLayout) findViewById(R.id.id_layout_telescope);
        nightModeButton = (LinearLayout) findViewById(R.id.id_layout_night);

        // Each mode opens directly, or after the interstitial is closed or fails
        standardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four handlers follow this pattern with a different target. False from
                // showInterstitial() opens the mode at once. True leaves navigation to a listener
                // placed on the singleton's interstitialAd, which is read right after the call and
                // so must be set by then.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    Intent intent = new Intent(CompassActivity.this, StandardCompassActivity.class);
                    startActivity(intent);
                } else {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // On close, the listener is removed, interstitialAd and adRequest are
                            // set to null, and loadAds() is called, in that order, before the
                            // standard compass starts. The listener goes first because the field
                            // is nulled right after.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener((com.google.android.gms.ads.AdListener) null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadAds();
                            Intent intent = new Intent(CompassActivity.this, StandardCompassActivity.class);
                            startActivity(intent);

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // A failed load still opens the mode without clearing or reloading the
                            // singleton's ad. onResume later calls loadAds() if the interstitial
                            // is not loaded.
                            Intent intent = new Intent(CompassActivity.this, StandardCompassActivity.class);
                            startActivity(intent);
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            // Only defers to the base listener. Navigation happens on close or
                            // failure, not on load.
                            super.onAdLoaded();
                        }
                    });
                }
            }
        });

        cameraModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting a listener replaces any earlier one on the shared interstitialAd. If
                // several modes are tapped before the ad closes, only the last tapped mode opens.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    Intent intent = new Intent(CompassActivity.this, CameraModeCompassActivity.class);
                    startActivity(intent);
                } else {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Same reset sequence as the standard handler, then
                            // CameraModeCompassActivity starts.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener((com.google.android.gms.ads.AdListener) null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadAds();
                            Intent intent = new Intent(CompassActivity.this, CameraModeCompassActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            Intent intent = new Intent(CompassActivity.this, CameraModeCompassActivity.class);
                            startActivity(intent);
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                }
            }
        });

        telescopeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Telescope mode uses the same gating; only the target class differs.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    Intent intent = new Intent(CompassActivity.this, TelescopeCompassActivity.class);
                    startActivity(intent);
                } else {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Clears and reloads the singleton's ad state before the telescope
                            // screen starts, so the next click finds a fresh request under way.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener((com.google.android.gms.ads.AdListener) null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadAds();
                            Intent intent = new Intent(CompassActivity.this, TelescopeCompassActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // The failure path opens the telescope screen and then calls the base
                            // handler.
                            Intent intent = new Intent(CompassActivity.this, TelescopeCompassActivity.class);
                            startActivity(intent);
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                }
            }
        });

        nightModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Night mode repeats the gating with NightModeCompassActivity as the target.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    Intent intent = new Intent(CompassActivity.this, NightModeCompassActivity.class);
                    startActivity(intent);
                } else {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Same reset-and-reload order as the other three close handlers.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener((com.google.android.gms.ads.AdListener) null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadAds();
                            Intent intent = new Intent(CompassActivity.this, NightModeCompassActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // Opens night mode even though the interstitial failed, leaving the
                            // singleton's ad fields untouched.
                            Intent intent = new Intent(CompassActivity.this, NightModeCompassActivity.class);
                            startActivity(intent);
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                }
            }
        });
    }

    private void loadNativeAd() {
        // Declared final so the anonymous listener can capture it and render it when loading
        // succeeds.
        final NativeAd nativeAd = new NativeAd(CompassActivity.this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors, clicks and impressions are only logged under the Facebook tag.
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.e("Facebook", "Load");

                // Always renders the HEIGHT_120 template, whatever the screen width.
                View adView = NativeAdView.render(CompassActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);

                LinearLayout adContainer = (LinearLayout)findViewById(R.id.native_ad_container);
                // Each successful load appends one view to native_ad_container, and one ad is
                // requested per creation.
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Facebook", "Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Facebook", "ERRROR");
            }
        });
        nativeAd.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first show right after onCreate and after each return from a mode screen.
        // loadAds() is called only when isInterstitialLoaded() reports false.
        if (!MobileNumberLocator.getInstance().isInterstitialLoaded()) {
            MobileNumberLocator.getInstance().loadAds();
        }
    }
}
