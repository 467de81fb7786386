/*
 * Shared string constants: preferences file and key names, Intent extra keys, and action and data
 * keys. HotspotHelper uses the Wi-Fi name and password keys as extras for the shutdown service,
 * and the file and time keys to save the shutdown delay.
 */
package com.syviza.tools.wifitethering.vs.util;

public class KeyConfig {
    public static final String FILE_TIME_TURN_OFF_WIFI_HOTSPOT = "TimeTurnOffWifiHotspot";

    /**
     * These values match the name and password keys in AppUtil.Setting, but here they serve as
     * Intent extra names.
     */
    public static final String KEY_WIFI_PASS = "wifi_pass";
    public static final String KEY_WIFI_NAME = "wifi_name";
    public static final String KEY_TIME_LIMIT = "time_limit";

    public static final String LIMIT_DATA_BYTE = "limit_data_byte";
    public static final String LIMIT_DATA_STATUS = "limit_data_status";

    /**
     * The key is spelled "WIF" in the constant name; the stored string is spelled in full.
     */
    public static final String KEY_TIME_TURN_OFF_WIF_HOTSPOT = "time_turn_off_wifi_hotspot";

    public static final String KEY_ACTION_ERROR = "error";

    public static final String KEY_ACTION_LIMIT_DATA = "limit_data";
    public static final String KEY_ACTION_TRAFFIC_CHANGE = "traffic_change";

    public static final String KEY_DATA_RECEIVE = "data_receive";
    public static final String KEY_DATA_TRANSMIT = "data_transmit";
}
