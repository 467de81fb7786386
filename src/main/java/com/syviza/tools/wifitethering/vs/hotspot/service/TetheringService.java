package com.syviza.tools.wifitethering.vs.hotspot.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.syviza.tools.wifitethering.vs.R;
import com.syviza.tools.wifitethering.vs.hotspot.Utils;
import com.syviza.tools.wifitethering.vs.taskmanager.TaskForHigherDevices;

/**
 * Foreground service behind DataLimitSettingsActivity. It keeps Wi-Fi tethering in step with
 * "activate.tethering" and "activate.3g", counts the mobile data used since the counter was reset,
 * broadcasts the count as "data.usage" and stops tethering once "data.limit.value" is passed.
 */
public class TetheringService extends Service {
    private static final String TAG = "TetheringService";
    private static final String CHANNEL_ID = "tethering.service";
    private static final int SERVICE_NOTIFICATION_ID = 1;
    // Same id as DataLimitSettingsActivity.NOTIFICATION_ID, which cancels it on "unlock".
    private static final int LIMIT_NOTIFICATION_ID = 1234;
    private static final long CHECK_INTERVAL = 5000;

    private SharedPreferences prefs;
    private BroadcastReceiver receiver;
    private Handler handler;
    /** What this service last set, so it only acts when the wanted state changes. */
    private boolean isTetheringOn = false;
    private boolean isLimitReached = false;
    /** Bytes counted since resetTimestamp; kept in "data.usage.value" across restarts. */
    private long usedBytes;
    private long lastBytes = -1;
    private long resetTimestamp;

    private final Runnable dataUsageCheck = new Runnable() {
        @Override
        public void run() {
            checkDataUsage();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService on boot, so startForeground must come first.
        startForeground(SERVICE_NOTIFICATION_ID, new NotificationCompat.Builder(this, createChannel())
                .setSmallIcon(R.drawable.ic_service_on)
                .setContentTitle("Tethering service is running")
                .setOngoing(true)
                .build());

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        resetTimestamp = prefs.getLong("data.usage.removeAllData.timestamp", 0);
        usedBytes = prefs.getLong("data.usage.value", 0);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                applyTethering();
            }
        };
        // "service.on" comes from the settings screen, the others from NetworkConnectionReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("service.on");
        intentFilter.addAction("wifi.on");
        intentFilter.addAction("wifi.off");
        intentFilter.addAction("mobile.on");
        intentFilter.addAction("mobile.off");
        intentFilter.addAction("on.tether.on");
        intentFilter.addAction("on.tether.off");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        handler = new Handler(Looper.getMainLooper());
        handler.post(dataUsageCheck);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        applyTethering();
        return START_STICKY;
    }

    /**
     * Tethering is wanted while "activate.tethering" is checked and, with "activate.3g", only
     * while mobile data is connected; never while the data limit is reached.
     */
    private void applyTethering() {
        boolean enable = prefs.getBoolean("activate.tethering", false)
                && (!prefs.getBoolean("activate.3g", false) || isMobileConnected())
                && !isLimitReached;
        if (enable != isTetheringOn) {
            setTethering(enable);
        }
    }

    private void setTethering(boolean enable) {
        isTetheringOn = enable;
        try {
            TaskForHigherDevices taskManager = new TaskForHigherDevices();
            if (enable) {
                taskManager.startTethering();
            } else {
                taskManager.stopTethering();
            }
        } catch (Exception e) {
            Log.e(TAG, "Tethering could not be changed", e);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isMobileConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private void checkDataUsage() {
        // A new reset time (the counter was clicked) starts the count again from zero.
        long timestamp = prefs.getLong("data.usage.removeAllData.timestamp", 0);
        if (timestamp != resetTimestamp) {
            resetTimestamp = timestamp;
            usedBytes = 0;
        }

        // Mobile bytes since boot; negative means unsupported and is counted as 0. A reading
        // below the last one means the counters restarted, as after a reboot.
        long bytes = Math.max(0, TrafficStats.getMobileRxBytes()) + Math.max(0, TrafficStats.getMobileTxBytes());
        if (lastBytes >= 0) {
            usedBytes += bytes >= lastBytes ? bytes - lastBytes : bytes;
        }
        lastBytes = bytes;
        prefs.edit().putLong("data.usage.value", usedBytes).apply();

        Intent intent = new Intent("data.usage");
        intent.putExtra("value", usedBytes);
        sendBroadcast(intent);

        long limit = (long) Utils.strToInt(prefs.getString("data.limit.value", "0")) * 1024 * 1024;
        boolean reached = prefs.getBoolean("data.limit.on", false) && limit > 0 && usedBytes >= limit;
        if (reached != isLimitReached) {
            isLimitReached = reached;
            if (reached) {
                // Stopped even when the hotspot was turned on elsewhere.
                setTethering(false);
                showLimitNotification();
            } else {
                // Unlocked (limit off or counter reset): tethering follows the settings again.
                applyTethering();
            }
        }
    }

    private void showLimitNotification() {
        // The screen receives "unlock" only from this app, so the intent names the package.
        Intent unlock = new Intent("unlock").setPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, unlock,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(LIMIT_NOTIFICATION_ID, new NotificationCompat.Builder(this, createChannel())
                .setSmallIcon(R.drawable.ic_service_off)
                .setContentTitle("Data usage limit reached")
                .setContentText("Tethering is stopped. Tap to unlock.")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    private String createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Tethering",
                    NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return CHANNEL_ID;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(dataUsageCheck);
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
