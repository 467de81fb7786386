package com.syviza.tools.wifitethering.vs;

/**
 * Shared flags, request codes, the remove-ads product id, ad unit ids and store links.
 */
public class EUGeneralHelper {

    // Set by each screen on entry and exit; false while a full screen ad or another app is shown.
    public static boolean is_show_open_ad = false;
    public static boolean is_ad_closed = false;

    // Request codes of WiFiHotspotActivity; they differ from every other request code in the app.
    public static final int MODIFY_SYSTEM_SETTINGS_REQUEST_CODE = 201;
    public static final int SCHEDULE_EXACT_ALARM_REQUEST_CODE = 202;

    // In-app product that removes the ads
    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    // Google's public sample ad unit ids
    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_banner_rectangle_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";

    // Store links, the package name goes at the end
    public static final String play_store_link = "https://play.google.com/store/apps/details?id=";
    public static final String market_link = "market://details?id=";
}
