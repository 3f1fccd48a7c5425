/*
 * Holds preference key names, plus static fields that screens read and write directly while the
 * process runs. Several names are aliases of one key, so writing through either name changes the
 * same stored preference.
 */
package com.mobile.number.locator.gps.phone.tracker.share;

import com.mobile.number.locator.gps.phone.tracker.model.BlockedContact;

import java.util.ArrayList;

/**
 * Preference keys and the state the screens share while the app runs.
 */
public class AppConstants {
    public static final String GPS_SERVICE = "gps_service";
    public static final String INCOMING_CALL = "incoming_call";
    public static final String OUTGOING_CALL = "outgoing_call";
    public static final String NOTIFICATION_POSITION = "notification_position";
    /**
     * MainActivity stores the GPS state under this key; it is the same preference as GPS_SERVICE.
     */
    public static final String gpsEnabledPrefKey = GPS_SERVICE;
    /**
     * The overlay-dependent options that MainActivity turns off when the overlay settings cannot
     * be opened: the incoming and outgoing call windows and the floating window.
     */
    public static final String overlayPrefKeyPrimary = INCOMING_CALL;
    public static final String overlayPrefKeySecondary = OUTGOING_CALL;
    /**
     * The floating-window option has no separate constant, so this is the only name for its key.
     */
    public static final String overlayPrefKeyTertiary = "floating_window";
    public static final String blockListKey = "block_list";
    public static final String contactListKey = "contact_list";
    public static final String contactNameListKey = "contact_name_list";
    public static final String importMessageKey = "import_message";

    /**
     * Static and created once per process, so every screen works on the same list object; nothing
     * here saves it.
     */
    public static ArrayList<BlockedContact> blockedList = new ArrayList<>();
    public static boolean isGpsEnabled;
    public static boolean gpsStatus;
    /**
     * Set when StdCodeFragment opens a result, so it clears its query when shown again.
     */
    public static boolean resultOpened;
    /**
     * Both stay 0 until some screen stores the display size.
     */
    public static int screenWidth;
    public static int screenHeight;
}
