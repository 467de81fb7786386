/*
 * Delivers system broadcasts to the app's manifest receivers and checks what they do. Send counts
 * the broadcasts recorded so far, sends, idles the main looper and returns only the actions sent
 * afterward. With no start-up delay set, boot starts TetheringService directly, and that service
 * goes foreground with notification id 1. With a delay, boot sets an exact wake-up alarm whose
 * immutable PendingIntent starts the service in the foreground. Connectivity and hotspot-state
 * broadcasts are turned into short app actions.
 */
package com.syviza.tools.wifitethering.vs.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.syviza.tools.wifitethering.vs.hotspot.service.TetheringService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BootCompletedReceiver and NetworkConnectionReceiver, reached through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class BootAndNetworkReceiverTest {
    /**
     * The hotspot-state action written as a literal string.
     */
    private static final String WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void bootWithoutDelayStartsTetheringServiceInTheForeground() {
        // No delay preference is stored, so the receiver starts the service at once.
        Send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TetheringService.class.getName(), started.getComponent().getClassName());
        // Only create() runs here, so a recorded foreground id shows startForeground is called in
        // onCreate.
        TetheringService service = Robolectric.buildService(TetheringService.class, started).create().get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
    }

    @Test
    public void bootWithDelaySetsTheAlarmThatStartsTetheringService() {
        // The delay is stored as a string in the default shared preferences. "30" counts seconds,
        // since the alarm is expected 30000 ms later.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("activate.on.startup.delay", "30").commit();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The time is taken before sending, and the 1000 ms tolerance below absorbs the time spent
        // dispatching.
        long now = System.currentTimeMillis();
        Send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With a delay, nothing is started right away.
        assertNull(shadowOf(app).getNextStartedService());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // An exact window needs exact alarms allowed, hence setCanScheduleExactAlarms above.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 30000)) < 1000);
        // From API 31 a PendingIntent must state its mutability, or creating it throws.
        assertTrue(alarm.operation.isImmutable());
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        // The alarm starts the service as a foreground service, matching the direct start on boot.
        assertTrue(operation.isForegroundService());
        assertEquals(TetheringService.class.getName(), operation.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void networkReceiverTurnsSystemBroadcastsIntoTheAppsActions() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network yields "wifi.on"; a disconnected mobile network below yields
        // "mobile.off".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals(Arrays.asList("wifi.on"), Send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        assertEquals(Arrays.asList("mobile.off"), Send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

        // No active network: the lost network named in the extras.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        assertEquals(Arrays.asList("wifi.off"), Send(lost));

        // Disabled (11) and enabled (13) map to the tether off and on actions.
        assertEquals(Arrays.asList("on.tether.on"), Send(new Intent(WIFI_AP_STATE_CHANGED).putExtra("wifi_state", 13)));
        assertEquals(Arrays.asList("on.tether.off"), Send(new Intent(WIFI_AP_STATE_CHANGED).putExtra("wifi_state", 11)));
        // Enabling: a passing state, nothing sent.
        assertEquals(new ArrayList<String>(), Send(new Intent(WIFI_AP_STATE_CHANGED).putExtra("wifi_state", 12)));
    }

    /** Broadcasts intent to the app's receivers and returns the actions they sent in answer. */
    private List<String> Send(Intent intent) {
        // The count is taken first, so broadcasts from earlier calls are ignored.
        int before = shadowOf(app).getBroadcastIntents().size();
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // before + 1 skips the intent sent here, which the shadow records at index before. With 3
        // earlier entries, index 3 is the input and index 4 onward are the answers.
        for (Intent each : all.subList(before + 1, all.size())) {
            sent.add(each.getAction());
        }
        return sent;
    }
}
