/*
 * Runs as a started, unbound service that watches the battery. onCreate raises the static flag
 * read through IsBatteryServiceRunning. onStartCommand keeps the hotspot name and password from
 * the start intent and registers one ACTION_BATTERY_CHANGED receiver, which passes every battery
 * broadcast to CheckBatteryLevel. When that check fires, the hotspot is disabled with the kept
 * credentials and stopSelf leads to onDestroy, which unregisters the receiver and lowers the flag.
 * A later start only refreshes the name and password, because the receiver already exists.
 */
package com.syviza.tools.wifitethering.vs.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.syviza.tools.wifitethering.vs.MySharedPreferences;
import com.syviza.tools.wifitethering.vs.util.AsyncTaskWifi;
import com.syviza.tools.wifitethering.vs.util.KeyConfig;

/**
 * Watches the battery level and turns the hotspot off once it falls to the stored battery limit
 * (MySharedPreferences.GetBatteryLimitValue), then stops itself.
 */
public class BatteryServiceStatus extends Service {
    /**
     * Static, so other classes can ask whether an instance is alive without binding; only onCreate
     * and onDestroy change it.
     */
    private static boolean isBatteryServiceRunning = false;

    private String wifi_name = "";
    private String wifi_pass = "";
    private BroadcastReceiver batteryReceiver;

    public static boolean IsBatteryServiceRunning() {
        return isBatteryServiceRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isBatteryServiceRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent, the name and password from an earlier start, or the empty defaults,
        // stay in use.
        if (intent != null) {
            wifi_name = intent.getStringExtra(KeyConfig.KEY_WIFI_NAME);
            wifi_pass = intent.getStringExtra(KeyConfig.KEY_WIFI_PASS);
        }

        // Registered once, after the extras are read: the sticky battery broadcast arrives at
        // once and may already turn the hotspot off.
        if (batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    CheckBatteryLevel(intent);
                }
            };
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // START_NOT_STICKY: a killed process does not bring the service back, so the limit goes
        // unwatched until the next start.
        return START_NOT_STICKY;
    }

    private void CheckBatteryLevel(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level (-1) or a zero scale would give a meaningless percent or a division by
        // zero, so such broadcasts are ignored.
        if (level < 0 || scale <= 0) {
            return;
        }

        // Integer division rounds down; for example, level 37 on scale 200 gives 3700 / 200 = 18.
        int percent = level * 100 / scale;
        int limit = MySharedPreferences.GetBatteryLimitValue(this);
        // A limit of 0 means no battery limit.
        if (limit > 0 && percent <= limit) {
            new AsyncTaskWifi(this).setEnable(false, wifi_name, wifi_pass);
            MySharedPreferences.SetHotspotOnOffService(this, false);
            // stopSelf leads to onDestroy, which unregisters the receiver, so later broadcasts do
            // not repeat the disable.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        isBatteryServiceRunning = false;
        super.onDestroy();
    }
}
