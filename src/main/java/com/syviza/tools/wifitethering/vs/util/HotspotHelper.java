/*
 * Schedules and tracks a timed automatic shutdown of the hotspot, and reads the hotspot state
 * through reflection. startServiceTurnOffWifiHotspot sets an exact RTC_WAKEUP alarm that later
 * starts TurnOffWifiHotspotService with the network name and password.
 * stopServiceTurnOffWifiHotspot and checkAlarmTurnOffWifiHotspot find the same PendingIntent by
 * matching request code 0 and the same service component. The shutdown delay is also saved to its
 * own preferences file, and getState calls WifiManager's getWifiApState.
 */
package com.syviza.tools.wifitethering.vs.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.syviza.tools.wifitethering.vs.EUGeneralClass;
import com.syviza.tools.wifitethering.vs.FireBaseInitializeApp;
import com.syviza.tools.wifitethering.vs.service.TurnOffWifiHotspotService;

import java.lang.reflect.Method;

public class HotspotHelper {
    private static HotspotHelper hotspothelper;
    private WifiManager wifiManager;
    private Context mContext;

    /**
     * Context and WifiManager are fetched once here and reused by every method.
     */
    public HotspotHelper() {

        mContext = FireBaseInitializeApp.getInstance().getContext();
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Lazily created without locking, so it should be called from one thread, such as the main
     * thread.
     */
    public static final HotspotHelper getInstance() {
        if (hotspothelper == null) {
            hotspothelper = new HotspotHelper();
        }
        return hotspothelper;
    }

    /**
     * time is in milliseconds and is added to the current wall-clock time for the alarm.
     */
    public void startServiceTurnOffWifiHotspot(int time, String name, String pass) {
        Intent intent = new Intent(mContext, TurnOffWifiHotspotService.class);
        intent.putExtra(KeyConfig.KEY_WIFI_NAME, name);
        intent.putExtra(KeyConfig.KEY_WIFI_PASS, pass);

        PendingIntent pintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //API 31
            // Request code 0 with the same component is what lets the stop and check methods find
            // this PendingIntent. Extras are not part of that match, so FLAG_UPDATE_CURRENT puts
            // the new name and password into an existing one.
            pintent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pintent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // setExact with RTC_WAKEUP fires at that wall-clock moment even if the device is asleep.
        // Setting it again with the same PendingIntent replaces the earlier alarm.
        alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pintent);

        // Integer division gives whole minutes. For example, 900000 ms shows "15 minutes", while
        // 90000 ms shows "1 minutes".
        String msg = "Hotspot off in " + time / 60000 + " minutes";
        EUGeneralClass.ShowInfoToast(mContext, msg);
        Log.e("Hotspot Helper", "Start Hotspot Off service!");

    }

    public void stopServiceTurnOffWifiHotspot() {
        PendingIntent pintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //API 31
            // Without FLAG_NO_CREATE this returns the matching PendingIntent or creates one, so
            // there is always something to cancel.
            pintent = PendingIntent.getService(mContext, 0,
                    new Intent(mContext, TurnOffWifiHotspotService.class), PendingIntent.FLAG_MUTABLE);
        } else {
            pintent = PendingIntent.getService(mContext, 0,
                    new Intent(mContext, TurnOffWifiHotspotService.class), 0);
        }
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pintent);
        // Cancelling the PendingIntent itself, not just the alarm, is what makes
        // checkAlarmTurnOffWifiHotspot return false afterwards.
        pintent.cancel();
    }

    public boolean checkAlarmTurnOffWifiHotspot() {
        PendingIntent pintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //API 31
            // FLAG_NO_CREATE returns null instead of creating one when no match exists.
            pintent = PendingIntent.getService(mContext, 0,
                    new Intent(mContext, TurnOffWifiHotspotService.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        } else {
            pintent = PendingIntent.getService(mContext, 0,
                    new Intent(mContext, TurnOffWifiHotspotService.class), PendingIntent.FLAG_NO_CREATE);
        }
        // True while a matching PendingIntent exists. It stays true after the alarm fires until
        // stopServiceTurnOffWifiHotspot cancels it.
        if (pintent != null)
            return true;
        else
            return false;
    }

    /**
     * Saves the delay under its own file and key from KeyConfig, separate from AppUtil's
     * "user_setting" file.
     */
    public void saveTimeTurnOffWifiHotspot(int time) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(KeyConfig.FILE_TIME_TURN_OFF_WIFI_HOTSPOT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KeyConfig.KEY_TIME_TURN_OFF_WIF_HOTSPOT, time);
        editor.commit();
    }

    public int getState() {
        try {
            // setAccessible lets the reflected method be invoked even if it is not public.
            Method method = wifiManager.getClass().getDeclaredMethod("getWifiApState");
            method.setAccessible(true);
            int actualState = (Integer) method.invoke(wifiManager, (Object[]) null);
            Log.d("State", actualState+"");
            return actualState;

        } catch (Exception e) {
            e.printStackTrace();
            // When the lookup or the call fails, the method returns 14 instead of throwing.
            return 14;
        }
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }
}
