/*
 * Opens the promoted-app screens. showMoreApps builds a MoreAppsDialog on the given activity and
 * shows it, showExitAd goes through that same path, and openMoreApps starts HomePageActivity from
 * any Context.
 */
package com.mobile.number.locator.gps.phone.tracker.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.mobile.number.locator.gps.phone.tracker.activity.HomePageActivity;
import com.mobile.number.locator.gps.phone.tracker.extra.MoreAppsDialog;

/**
 * Opens the promoted apps: the MoreAppsDialog grid or the app center.
 */
public class AdHelper {

    public static void showMoreApps(Activity activity) {
        MoreAppsDialog dialog = new MoreAppsDialog(activity);
        // The transparent window background removes the platform's dialog frame, so only the
        // dialog's own layout is drawn; it has to be set before show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * The same grid on leaving: its Exit button finishes the activity.
     */
    public static void showExitAd(Activity activity) {
        showMoreApps(activity);
    }

    public static void openMoreApps(Context context) {
        context.startActivity(new Intent(context, HomePageActivity.class));
    }
}
