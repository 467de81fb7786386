/*
 * Handles a broadcast by getting a ServiceHelper and the AppWidgetManager for the given context.
 * It also holds helpers that read the Wi-Fi state extra from an intent.
 */
package com.syviza.tools.wifitethering.vs.hotspot.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.syviza.tools.wifitethering.vs.hotspot.service.ServiceHelper;

public class TetheringStateReceiver extends BroadcastReceiver {
    private final String TAG = "TetheringStateChange";

    public TetheringStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceHelper serviceHelper = new ServiceHelper(context);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

    }

    /**
     * Reads the state through getState but returns 0 whatever the intent holds.
     */
    private int getLayout(Intent intent) {
        getState(intent);
        return 0;
    }

    private int getState(Intent intent) {
        // Taking the value modulo 10 maps hotspot states onto Wi-Fi state values, so 13 and 3 both
        // give 3; a missing extra gives 0.
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) % 10;

        return state;
    }
}
