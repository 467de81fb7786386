package com.syviza.tools.wifitethering.vs.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.syviza.tools.wifitethering.vs.MySharedPreferences;
import com.syviza.tools.wifitethering.vs.R;
import com.syviza.tools.wifitethering.vs.util.AppUtil;
import com.syviza.tools.wifitethering.vs.util.AsyncTaskWifi;
import com.syviza.tools.wifitethering.vs.util.KeyConfig;

/**
 * Foreground service that runs while the hotspot is on. Every second it broadcasts the data
 * received and transmitted since it started ("traffic_change"); once their sum reaches the data
 * limit it turns the hotspot off with the name and password it was started with, clears the stored
 * hotspot flag and stops itself.
 */
public class TrafficStatsService extends Service {
    private static final String CHANNEL_ID = "traffic.stats.service";
    private static final int NOTIFICATION_ID = 2;
    private static final long UPDATE_INTERVAL = 1000;

    private static boolean isTrafficServiceRunning = false;
    /** Limit in bytes; -1 means no limit. */
    private static long byteDataLimit = -1;

    private String wifi_name = "";
    private String wifi_pass = "";
    private long startRxBytes, startTxBytes;
    private Handler handler;
    private BroadcastReceiver limitReceiver;

    private final Runnable updateTraffic = new Runnable() {
        @Override
        public void run() {
            UpdateTraffic();
        }
    };

    public static boolean IsTrafficServiceRunning() {
        return isTrafficServiceRunning;
    }

    public static long getByteDataLimit() {
        return byteDataLimit;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isTrafficServiceRunning = true;
        handler = new Handler(Looper.getMainLooper());
        // Read before the receiver is registered, so a limit broadcast sent right after the start
        // is not overwritten.
        byteDataLimit = AppUtil.getInstance().getSetting().getByteDataLimit();

        // Sent by the hotspot settings screen: status 1 sets the limit in bytes, any other status
        // clears it.
        limitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra(KeyConfig.LIMIT_DATA_STATUS, 0) == 1) {
                    byteDataLimit = intent.getLongExtra(KeyConfig.LIMIT_DATA_BYTE, -1);
                } else {
                    byteDataLimit = -1;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(KeyConfig.KEY_ACTION_LIMIT_DATA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(limitReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(limitReceiver, intentFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService, so startForeground must come first.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CreateChannel())
                .setSmallIcon(R.drawable.ic_service_on)
                .setContentTitle("Wi-Fi hotspot is on")
                .setOngoing(true)
                .build());

        if (intent != null) {
            wifi_name = intent.getStringExtra(KeyConfig.KEY_WIFI_NAME);
            wifi_pass = intent.getStringExtra(KeyConfig.KEY_WIFI_PASS);
        }
        // The counting starts again from the totals at this start.
        startRxBytes = GetBytes(TrafficStats.getTotalRxBytes());
        startTxBytes = GetBytes(TrafficStats.getTotalTxBytes());
        handler.removeCallbacks(updateTraffic);
        handler.postDelayed(updateTraffic, UPDATE_INTERVAL);
        return START_NOT_STICKY;
    }

    private void UpdateTraffic() {
        long data_receive = GetBytes(TrafficStats.getTotalRxBytes()) - startRxBytes;
        long data_transmit = GetBytes(TrafficStats.getTotalTxBytes()) - startTxBytes;

        Intent intent = new Intent(KeyConfig.KEY_ACTION_TRAFFIC_CHANGE);
        intent.putExtra(KeyConfig.KEY_DATA_RECEIVE, data_receive);
        intent.putExtra(KeyConfig.KEY_DATA_TRANSMIT, data_transmit);
        sendBroadcast(intent);

        if (byteDataLimit != -1 && data_receive + data_transmit >= byteDataLimit) {
            new AsyncTaskWifi(this).setEnable(false, wifi_name, wifi_pass);
            MySharedPreferences.SetHotspotOnOffService(this, false);
            stopSelf();
        } else {
            handler.postDelayed(updateTraffic, UPDATE_INTERVAL);
        }
    }

    // TrafficStats gives UNSUPPORTED (-1) where counters are missing; that counts as 0 bytes.
    private long GetBytes(long bytes) {
        return bytes < 0 ? 0 : bytes;
    }

    private String CreateChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Wi-Fi hotspot",
                    NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return CHANNEL_ID;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(updateTraffic);
        unregisterReceiver(limitReceiver);
        isTrafficServiceRunning = false;
        super.onDestroy();
    }
}
