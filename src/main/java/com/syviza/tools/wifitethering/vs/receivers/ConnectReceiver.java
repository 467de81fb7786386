/*
 * Broadcast receiver that handles only connectivity-change broadcasts. It looks up the active
 * network and calls onConnected with its info when connected, or onNoConnect otherwise, including
 * when there is no active network.
 */
package com.syviza.tools.wifitethering.vs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered by a screen for connectivity changes; tells it whether the active network is
 * connected.
 */
public class ConnectReceiver extends BroadcastReceiver {

    private OnConnectNetworkListener onConnectNetworkListener;

    public void setOnConnectNetworkListener(OnConnectNetworkListener onConnectNetworkListener) {
        this.onConnectNetworkListener = onConnectNetworkListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // The listener must be set before registration; it is called without a null check.
                onConnectNetworkListener.onConnected(networkInfo);
            } else {
                onConnectNetworkListener.onNoConnect();
            }
        }
    }

    public interface OnConnectNetworkListener {
        /**
         * Gets the active network's info, for example to tell Wi-Fi from mobile by its type.
         */
        void onConnected(NetworkInfo info);

        void onNoConnect();
    }
}
