package com.syviza.tools.wifitethering.vs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syviza.tools.wifitethering.vs.MySharedPreferences;
import com.syviza.tools.wifitethering.vs.util.AsyncTaskWifi;
import com.syviza.tools.wifitethering.vs.util.KeyConfig;

/**
 * Started by the auto-off alarm that HotspotHelper sets. It turns the hotspot off with the name and
 * password the alarm was set with, clears the stored hotspot flag and stops itself.
 */
public class TurnOffWifiHotspotService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service without the alarm's extras.
        if (intent != null) {
            String wifi_name = intent.getStringExtra(KeyConfig.KEY_WIFI_NAME);
            String wifi_pass = intent.getStringExtra(KeyConfig.KEY_WIFI_PASS);

            new AsyncTaskWifi(this).setEnable(false, wifi_name, wifi_pass);
            MySharedPreferences.SetHotspotOnOffService(this, false);
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
