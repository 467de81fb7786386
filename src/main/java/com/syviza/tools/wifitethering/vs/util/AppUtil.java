/*
 * Holds app-wide user preferences in one SharedPreferences file, reached through a lazily created
 * singleton. AppUtil.getInstance() creates the single Setting on first use, taking its Context
 * from FireBaseInitializeApp. Every setter writes a single key and commits it synchronously. Every
 * getter reads with a fixed default, so a value that was never saved still returns something
 * defined.
 */
package com.syviza.tools.wifitethering.vs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syviza.tools.wifitethering.vs.FireBaseInitializeApp;

public class AppUtil {

    /**
     * Created once in the constructor and returned by getSetting, so every caller shares the same
     * preferences wrapper.
     */
    private Setting setting;

    private AppUtil() {
        setting = new Setting(FireBaseInitializeApp.getInstance());
    }

    private static AppUtil appUtil;

    /**
     * Locking on the class makes the null check and the creation atomic, so concurrent first calls
     * still produce one instance.
     */
    public static final AppUtil getInstance() {
        synchronized (AppUtil.class) {
            if (appUtil == null) {
                appUtil = new AppUtil();
            }

            return appUtil;
        }
    }

    public Setting getSetting() {
        return setting;
    }

    /**
     * This is an inner class with a private constructor, so only AppUtil can create it; the key
     * constants name entries in the "user_setting" file.
     */
    public class Setting {
        private static final String FILE_SETTING = "user_setting";
        private static final String KEY_SHOW_OPEN_WIFI_CONFIG_DIALOG = "show_open_wifi_config_dialog";
        private static final String KEY_NOTIFICATION_TURN_ON_MOBILE_DATA = "notification_turn_on_mobile_data";
        private static final String KEY_CHOICE_DATA_LIMIT = "choice_data_limit";
        private static final String KEY_REMEMBER_DATA_LIMIT = "remember_data_limit";
        private static final String KEY_WIFI_HIDDEN = "wifi_hidden";
        private static final String KEY_REMEMBER_WIFI = "remember_wifi";
        private static final String KEY_WIFI_PASS = "wifi_pass";
        private static final String KEY_WIFI_NAME = "wifi_name";
        private static final String KEY_DATA_LIMIT = "data_limit";
        private SharedPreferences sharedPreferences;

        /**
         * MODE_PRIVATE keeps the file readable only by this app's user ID.
         */
        private Setting(Context context) {
            sharedPreferences = context.getSharedPreferences(FILE_SETTING, Context.MODE_PRIVATE);
        }

        /**
         * Name and password are written in one editor and committed together, so a reader sees
         * both or neither.
         */
        public void saveWifi(String name, String pass) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_WIFI_PASS, pass);
            editor.putString(KEY_WIFI_NAME, name);
            // commit writes to disk on the calling thread and returns only when the write is done.
            editor.commit();
        }

        public boolean isRememberWifi() {
            // Defaults to true, so remembering the Wi-Fi details is on until the user turns it
            // off.
            return sharedPreferences.getBoolean(KEY_REMEMBER_WIFI, true);
        }

        public boolean isHiddenWifi(){
            // Defaults to false; TaskForLoverDevices copies this into WifiConfiguration.hiddenSSID
            // for secured networks.
            return sharedPreferences.getBoolean(KEY_WIFI_HIDDEN, false);
        }

        public void setHiddenWifi(boolean flag){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_WIFI_HIDDEN, flag);
            editor.commit();
        }

        public void setRememberWifi(boolean rememberWifi) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_REMEMBER_WIFI, rememberWifi);
            editor.commit();
        }

        public void setRememberDataLimit(boolean rememberDataLimit) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_REMEMBER_DATA_LIMIT, rememberDataLimit);
            editor.commit();
        }

        public boolean isRememberDataLimit() {
            return sharedPreferences.getBoolean(KEY_REMEMBER_DATA_LIMIT, false);
        }

        public String getWifiPass() {
            // Returns an empty string when nothing has been saved. For the password,
            // TaskForLoverDevices treats that as an open network.
            return sharedPreferences.getString(KEY_WIFI_PASS, "");
        }

        public String getWifiName() {
            return sharedPreferences.getString(KEY_WIFI_NAME, "");
        }

        public void saveDataLimitChoice(String s) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_CHOICE_DATA_LIMIT, s);
            editor.commit();
        }

        public String getDataLimitChoice() {
            // Unlike the Wi-Fi strings, the default here is null, so callers must handle null when
            // no choice has been saved.
            return sharedPreferences.getString(KEY_CHOICE_DATA_LIMIT, null);
        }

        /**
         * Removes the key entirely, so getDataLimitChoice returns null again afterwards.
         */
        public void removeDataLimitChoice() {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(KEY_CHOICE_DATA_LIMIT);
            editor.commit();
        }

        /**
         * A stored value of -1 reads back as "no limit" in hasDataLimit, because -1 is also the
         * default used in getByteDataLimit.
         */
        public void setDataLimit(long dataLimit) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(KEY_DATA_LIMIT, dataLimit);
            editor.commit();
        }

        public boolean hasDataLimit() {
            // -1 is the sentinel for an unset limit. For example, a fresh install returns -1 and
            // gives false, while setDataLimit(0) gives true.
            return getByteDataLimit() != -1;
        }

        public void setNotificationTurnOnMobileData(boolean notificationTurnOnMobileData) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_NOTIFICATION_TURN_ON_MOBILE_DATA, notificationTurnOnMobileData);
            editor.commit();
        }

        public boolean isShowOpenWifiConfigDialog() {
            // Defaults to true, so the dialog shows until it is explicitly turned off.
            return sharedPreferences.getBoolean(KEY_SHOW_OPEN_WIFI_CONFIG_DIALOG, true);
        }


        public void setShowOpenWifiConfigDialog(boolean showOpenWifiConfigDialog) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_SHOW_OPEN_WIFI_CONFIG_DIALOG, showOpenWifiConfigDialog);
            editor.commit();
        }

        public boolean isNotificationTurnOnMobileData() {
            // Defaults to true, like the dialog flag.
            return sharedPreferences.getBoolean(KEY_NOTIFICATION_TURN_ON_MOBILE_DATA, true);
        }

        public long getByteDataLimit() {
            return sharedPreferences.getLong(KEY_DATA_LIMIT, -1);
        }
    }
}
