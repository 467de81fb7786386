package com.syviza.tools.wifitethering.vs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Registered by a screen for "android.net.wifi.WIFI_AP_STATE_CHANGED"; passes the enabled and
 * disabled hotspot states on to that screen.
 */
public class WifiHotspotReceiver extends BroadcastReceiver {

    private OnWifiHotspotStateChangeListener onWifiHotspotStateChangeListener;

    public void setOnWifiHotspotStateChangeListener(OnWifiHotspotStateChangeListener onWifiHotspotStateChangeListener) {
        this.onWifiHotspotStateChangeListener = onWifiHotspotStateChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // AP states are 10 above the matching Wi-Fi states, as in NetworkConnectionReceiver;
        // transitional and failed states report nothing.
        int wifiApState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) % 10;
        if (WifiManager.WIFI_STATE_ENABLED == wifiApState) {
            onWifiHotspotStateChangeListener.onWifiHotspotEnable();
        } else if (WifiManager.WIFI_STATE_DISABLED == wifiApState) {
            onWifiHotspotStateChangeListener.onWifiHotspotDisable();
            // The tethering callback with false is what sets the hotspot screen to off.
            onWifiHotspotStateChangeListener.onWifiTetheringEnabled(false);
        }
    }

    public interface OnWifiHotspotStateChangeListener {
        void onWifiHotspotEnable();

        void onWifiHotspotDisable();

        void onWifiTetheringEnabled(boolean enable);
    }
}
