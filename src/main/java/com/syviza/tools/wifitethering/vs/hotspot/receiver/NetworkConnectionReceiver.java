/*
 * Turns system connectivity broadcasts and Wi-Fi hotspot state broadcasts into short action
 * strings and sends each one as a new broadcast with that action: wifi.on, wifi.off, mobile.on,
 * mobile.off, on.tether.on and on.tether.off. Only the Wi-Fi and mobile network types, and only
 * the enabled and disabled hotspot states, produce an action; any other input sends nothing.
 */
package com.syviza.tools.wifitethering.vs.hotspot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class NetworkConnectionReceiver extends BroadcastReceiver {

    private final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    public NetworkConnectionReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network gives the type that is now up or down; when there is no active
            // network, the intent's extras are used instead.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                boolean connected = networkInfo.isConnected();
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (connected)
                        action = "wifi.on";
                    else
                        action = "wifi.off";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (!connected)
                        action = "mobile.off";
                    else
                        action = "mobile.on";
                }
            } else {
                // With no active network, only a broadcast flagged as having no connectivity is
                // mapped, and the network info carried in the intent tells whether Wi-Fi or mobile
                // was lost.
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI)
                            action = "wifi.off";
                        else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                            action = "mobile.off";
                    }
                }
            }

        } else if (WIFI_AP_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // AP states are 10 above the matching Wi-Fi states
            int wifiApState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) % 10;
            // For example, an enabled hotspot state of 13 becomes 3, which is WIFI_STATE_ENABLED,
            // and a disabled state of 11 becomes 1; the default of 0 matches neither branch.
            if (WifiManager.WIFI_STATE_ENABLED == wifiApState) {
                action = "on.tether.on";
            } else if (WifiManager.WIFI_STATE_DISABLED == wifiApState) {
                action = "on.tether.off";
            }
        }

        if (action != null) {
            Log.d("NCR", action);
            // The outgoing intent names only the action and carries no extras, so listeners learn
            // the new state from the action string alone.
            Intent comIntent = new Intent(action);
            context.sendBroadcast(comIntent);
        }
    }

}
