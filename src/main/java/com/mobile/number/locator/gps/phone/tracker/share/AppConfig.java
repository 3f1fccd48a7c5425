/*
 * Static holders that SplashHomeActivity fills from the promoted-apps reply and that later screens
 * read; they last as long as the process, and nothing here resets them.
 */
package com.mobile.number.locator.gps.phone.tracker.share;

import com.mobile.number.locator.gps.phone.tracker.model.AdApp;
import com.mobile.number.locator.gps.phone.tracker.model.AdCategory;
import com.mobile.number.locator.gps.phone.tracker.model.AdSubCategory;

import java.util.ArrayList;

/**
 * What SplashHomeActivity read from the promoted-apps reply.
 */
public class AppConfig {
    /**
     * True once promoted apps were loaded; the more-apps icons and the app center need it.
     */
    public static boolean moreAppsEnabled = false;
    /**
     * The lists start empty rather than null, so readers can iterate them before any reply has
     * arrived.
     */
    public static ArrayList<AdApp> splashAds = new ArrayList<>();
    /**
     * The promoted apps whose full image was fetched, in turn shown by FullScreenAdActivity.
     */
    public static ArrayList<AdApp> fullScreenAds = new ArrayList<>();
    public static int fullAdIndex = 0;
    public static ArrayList<AdCategory> homeCategories = new ArrayList<>();
    public static ArrayList<AdCategory> appCenterCategories = new ArrayList<>();
    public static ArrayList<AdSubCategory> moreApps = new ArrayList<>();
    /**
     * nativeAdImage and nativeAdLink have no starting value and stay null until something sets
     * them.
     */
    public static String nativeAdImage;
    public static String nativeAdLink;
}
