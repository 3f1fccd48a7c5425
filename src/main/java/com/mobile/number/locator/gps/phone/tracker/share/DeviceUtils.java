/*
 * Reads density and pixel width from Resources.getSystem, which needs no Context, so any class can
 * call these static methods.
 */
package com.mobile.number.locator.gps.phone.tracker.share;

import android.content.res.Resources;

/**
 * The display's density and width, from the system display metrics.
 */
public class DeviceUtils {

    public static int getDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
