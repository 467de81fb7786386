/*
 * Starts TetheringService after a broadcast, either at once or after a delay in seconds that is
 * read from the default shared preferences under activate.on.startup.delay. With no delay it
 * starts the service directly, as a foreground service from Android O. Otherwise it schedules an
 * RTC_WAKEUP alarm that starts the service through a PendingIntent. The receiver does not check
 * the incoming intent's action.
 */
package com.syviza.tools.wifitethering.vs.hotspot.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.syviza.tools.wifitethering.vs.hotspot.Utils;
import com.syviza.tools.wifitethering.vs.hotspot.service.TetheringService;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent startIntent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Intent intent = new Intent(context, TetheringService.class);

        // The preference is stored as a string and defaults to "0", so a missing preference takes
        // the immediate-start path.
        int delay = Utils.strToInt(prefs.getString("activate.on.startup.delay", "0"));

        if (delay == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(intent);
            } else {
                context.startForegroundService(intent);
            }
        } else {
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // A delayed start starts the same service when the alarm fires, in the foreground
            // from Android O; FLAG_CANCEL_CURRENT replaces any pending intent with request code
            // 123456; from API 31 the mutability flag is required.
            PendingIntent future = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    ? PendingIntent.getService(context, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                    : PendingIntent.getForegroundService(context, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The (long) cast keeps delay * 1000 from overflowing int; for example, a delay of
                // 30 sets the alarm 30000 ms after the current wall-clock time. From Android M the
                // alarm may also fire while the device is idle, and on KitKat setExact is used
                // because plain set is inexact there.
                alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + (long) delay * 1000, future);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarms.setExact(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + (long) delay * 1000, future);
            } else {
                alarms.set(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + (long) delay * 1000, future);
            }
        }

    }
}
