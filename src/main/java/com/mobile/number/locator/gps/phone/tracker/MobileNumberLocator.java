/*
 * Holds one interstitial ad and its request for the whole process, reachable from any screen
 * through the static instance that onCreate sets. A screen calls loadAds to build whatever is
 * missing and start a load, and later calls showInterstitial. A false result means no ad was
 * ready, and the caller then continues on its own.
 */
package com.mobile.number.locator.gps.phone.tracker;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: holds the one interstitial ad that the screens show between them.
 */
public class MobileNumberLocator extends Application {
    /**
     * Set only in onCreate, so getInstance returns null before the application object has been
     * created.
     */
    private static MobileNumberLocator instance;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MobileNumberLocator getInstance() {
        return instance;
    }

    /**
     * Makes the ad and its request when a screen has cleared them, then loads.
     */
    public void loadAds() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
        }
        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();
        }
        interstitialAd.loadAd(adRequest);
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Shows the interstitial when one is loaded; false tells the caller to go on by itself.
     */
    public boolean showInterstitial() {
        if (isInterstitialLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }
}
