/*
 * Static helpers for screens: one fade animation used for both entering and leaving a screen, and
 * the current date and time formatted as a string.
 */
package com.syviza.tools.wifitethering.vs;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen transitions and the current time as the hotspot log stores it.
 */
public class AppConstants {

    /**
     * Call right after startActivity so the fade applies to the screen being opened.
     */
    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * For example "05-03-2025 04:30:12 PM".
     */
    public static String GetCurrentTime() {
        // hh with a gives 12-hour time plus an AM/PM marker in the device locale; a new formatter
        // per call is needed because SimpleDateFormat is not thread-safe.
        SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault());
        return date_format.format(new Date());
    }
}
