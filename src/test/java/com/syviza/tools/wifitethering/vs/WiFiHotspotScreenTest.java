/*
 * Drives the hotspot screen against shadowed Wi-Fi and tethering classes. ShadowTethering records
 * each "start" or "stop" call in a static list, and ShadowHotspotWifiManager holds the hotspot
 * state the device reports. Both are reset in setUp so one test cannot leak into the next. Each
 * screen is opened by clicking the home tile, and the service queues are then drained. Taps and
 * simulated hotspot-state broadcasts each idle the main looper so posted results land before the
 * asserts. The last test runs TrafficStatsService alone against ShadowTrafficStats counters and a
 * data-limit broadcast.
 */
package com.syviza.tools.wifitethering.vs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviza.tools.wifitethering.vs.service.TrafficStatsService;
import com.syviza.tools.wifitethering.vs.util.AppUtil;
import com.syviza.tools.wifitethering.vs.util.KeyConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.List;

/**
 * The Wi-Fi hotspot screen as the home screen opens it, its toggle through AsyncTaskWifi,
 * the device's hotspot-state broadcasts and TrafficStatsService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHotspotWifiManager.class, ShadowTethering.class})
public class WiFiHotspotScreenTest {

    private Application app;
    // Only the traffic test assigns this; tearDown destroys it when set.
    private ServiceController<TrafficStatsService> trafficService;

    @Before
    public void setUp() throws Exception {
        // Both shadows keep static state, so they are cleared before each test.
        ShadowHotspotWifiManager.reset();
        ShadowTethering.calls.clear();
        app = RuntimeEnvironment.getApplication();
        // AsyncTaskWifi's background work runs at once; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(PermissionClass.bluetooth_permissions_33);
        // The exact-alarm and write-settings grants start allowed; the grant test turns them off
        // itself.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        SetCanWrite(true);
    }

    @After
    public void tearDown() {
        // A service left created keeps its static running flag into the next test.
        if (trafficService != null) trafficService.destroy();
    }

    @Test
    public void toggleTurnsHotspotOnAndOffWithTrafficService() {
        WiFiHotspotActivity screen = OpenHotspotScreen().get();
        ImageView icon = screen.findViewById(R.id.start_img_hotspot_on_off);
        TextView label = screen.findViewById(R.id.start_txt_hotspot_on_off);

        // With every grant in place, the first tap calls tethering start. The icon turns on, the
        // label offers the off action, and the on flag and a start time are stored.
        Tap(screen);
        assertEquals(List.of("start"), ShadowTethering.calls);
        assertEquals(R.drawable.ic_service_on, IconOf(icon));
        assertEquals(screen.getString(R.string.lbl_hotspot_off), label.getText().toString());
        assertTrue(MySharedPreferences.GetHotspotOnOffService(app));
        assertFalse(new MySharedPreferences(screen).GetHotspotStartTime().isEmpty());

        // The device reports the hotspot enabled.
        SendApState(13);
        // The tap alone starts no service; the enabled broadcast does. The Wi-Fi name extra is the
        // device model with spaces removed, so a model of "Pixel 7" would give "Pixel7".
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TrafficStatsService.class.getName(), started.getComponent().getClassName());
        assertEquals(Build.MODEL.replaceAll(" ", ""), started.getStringExtra(KeyConfig.KEY_WIFI_NAME));

        // The second tap reads the stored on state and calls stop. ShadowTethering.calls only
        // grows, so it now holds both calls in order.
        Tap(screen);
        assertEquals(List.of("start", "stop"), ShadowTethering.calls);
        assertEquals(R.drawable.ic_service_off, IconOf(icon));
        assertEquals(screen.getString(R.string.lbl_hotspot_on), label.getText().toString());
        assertFalse(MySharedPreferences.GetHotspotOnOffService(app));

        // The device reports the hotspot disabled.
        SendApState(11);
        // As with the start, stopping the service waits for the disabled broadcast rather than the
        // tap.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(TrafficStatsService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void deviceHotspotStateSetsTheScreen() {
        // The controller is kept so this first screen can be torn down before a second one opens.
        ActivityController<WiFiHotspotActivity> controller = OpenHotspotScreen();
        ImageView icon = controller.get().findViewById(R.id.start_img_hotspot_on_off);
        TextView label = controller.get().findViewById(R.id.start_txt_hotspot_on_off);

        // Enabling (12) is a passing state: nothing changes.
        SendApState(12);
        assertEquals(R.drawable.ic_service_off, IconOf(icon));
        // Null here shows that the drain in OpenHotspotScreen left the queue empty and that
        // enabling started nothing.
        assertNull(shadowOf(app).getNextStartedService());

        SendApState(13);
        assertEquals(R.drawable.ic_service_on, IconOf(icon));
        assertEquals(app.getString(R.string.lbl_hotspot_off), label.getText().toString());
        assertTrue(MySharedPreferences.GetHotspotOnOffService(app));
        assertEquals(TrafficStatsService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A change made on the device updates the screen, the flag and the service, but never
        // calls tethering.
        assertTrue(ShadowTethering.calls.isEmpty());
        controller.pause().stop().destroy();

        // A screen opened while the device's hotspot is on shows it on.
        MySharedPreferences.SetHotspotOnOffService(app, false);
        // The new screen's first state sync reads this state. Because the flag was forced false
        // just above, the on icon can only come from the device state.
        ShadowHotspotWifiManager.apState = 13;
        WiFiHotspotActivity screen = OpenHotspotScreen().get();
        assertEquals(R.drawable.ic_service_on, IconOf(screen.findViewById(R.id.start_img_hotspot_on_off)));
        assertTrue(MySharedPreferences.GetHotspotOnOffService(app));
    }

    @Test
    public void toggleStopsAtMissingGrantsAndWhitespacePassword() {
        // The setting comes from AppUtil's shared instance, so the Wi-Fi saved here reaches the
        // screen opened below. A three-space password sets up the last check.
        AppUtil.Setting setting = AppUtil.getInstance().getSetting();
        setting.setRememberWifi(true);
        setting.saveWifi("Cafe", "   ");
        // Both grants start off so the three taps can clear one check at a time. This shows the
        // toggle's order: exact alarms first, then write settings, then the password.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        SetCanWrite(false);
        WiFiHotspotActivity screen = OpenHotspotScreen().get();

        Tap(screen);
        // This header is compared as a literal, while the write-settings header below comes from a
        // string resource.
        assertEquals("Alarms & Reminders", DialogHeader());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Tap(screen);
        assertEquals(screen.getString(R.string.lbl_allow_permission_header), DialogHeader());

        SetCanWrite(true);
        Tap(screen);
        assertEquals("Whitespace not allow in password!", ShadowToast.getTextOfLatestToast());

        // Stopping at any check leaves tethering uncalled, the icon off and the flag false.
        assertTrue(ShadowTethering.calls.isEmpty());
        assertEquals(R.drawable.ic_service_off, IconOf(screen.findViewById(R.id.start_img_hotspot_on_off)));
        assertFalse(MySharedPreferences.GetHotspotOnOffService(app));
    }

    @Test
    public void trafficServiceCountsFromItsStartAndTurnsHotspotOffPastLimit() {
        // The on flag is set as if the hotspot were running, so the service's turn-off path has a
        // true flag to clear at the limit.
        MySharedPreferences.SetHotspotOnOffService(app, true);
        // These totals, 1000 received and 500 sent, are the baseline. Later readings are reported
        // as differences from them.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(500);
        Intent intent = new Intent(app, TrafficStatsService.class)
                .putExtra(KeyConfig.KEY_WIFI_NAME, "Cafe").putExtra(KeyConfig.KEY_WIFI_PASS, "secret123");
        trafficService = Robolectric.buildService(TrafficStatsService.class, intent).create().startCommand(0, 1);
        // The limit is enabled (status 1) at 1000 bytes. It is sent after the service is created
        // so the running service can receive it.
        app.sendBroadcast(new Intent(KeyConfig.KEY_ACTION_LIMIT_DATA)
                .putExtra(KeyConfig.LIMIT_DATA_STATUS, 1).putExtra(KeyConfig.LIMIT_DATA_BYTE, 1000L));

        // 600 received and 200 sent since the start: under the limit, the service goes on.
        ShadowTrafficStats.setTotalRxBytes(1600);
        ShadowTrafficStats.setTotalTxBytes(700);
        // Advancing the looper clock one second lets the service's scheduled tick run.
        // LastTrafficChange picks up the report that tick sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent traffic = LastTrafficChange();
        assertEquals(600L, traffic.getLongExtra(KeyConfig.KEY_DATA_RECEIVE, -1));
        assertEquals(200L, traffic.getLongExtra(KeyConfig.KEY_DATA_TRANSMIT, -1));
        assertFalse(shadowOf(trafficService.get()).isStoppedBySelf());

        // 600 + 400 reaches the limit: the hotspot is turned off and the service stops.
        ShadowTrafficStats.setTotalTxBytes(900);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 900 - 500 = 400 sent, and 600 + 400 = 1000 equals the limit, so the limit triggers on
        // equality.
        assertEquals(400L, LastTrafficChange().getLongExtra(KeyConfig.KEY_DATA_TRANSMIT, -1));
        // Only "stop" appears because setUp cleared the calls and this test never taps.
        assertEquals(List.of("stop"), ShadowTethering.calls);
        assertFalse(MySharedPreferences.GetHotspotOnOffService(app));
        assertTrue(shadowOf(trafficService.get()).isStoppedBySelf());
    }

    // Opens the hotspot screen from the home screen's tile, as the app does.
    private ActivityController<WiFiHotspotActivity> OpenHotspotScreen() {
        // performClick only records the started intent in the shadow application, so the target
        // screen is built from that recorded intent.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.ll_wifihotspot).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WiFiHotspotActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<WiFiHotspotActivity> controller =
                Robolectric.buildActivity(WiFiHotspotActivity.class, next).setup();
        // Drop the services the screen's first state sync started or stopped.
        while (shadowOf(app).getNextStartedService() != null) ;
        while (shadowOf(app).getNextStoppedService() != null) ;
        return controller;
    }

    // Because of the executor override in setUp, one idle is enough to run the result
    // AsyncTaskWifi posts.
    private static void Tap(WiFiHotspotActivity screen) {
        screen.findViewById(R.id.start_rel_hotspot_on_off).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void SendApState(int state) {
        // sendBroadcast only queues delivery on the main looper, so the idle delivers it before
        // the caller asserts.
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", state));
        shadowOf(getMainLooper()).idle();
    }

    // Modify-system-settings is the WRITE_SETTINGS app op the user allows in system settings.
    static void SetCanWrite(boolean granted) {
        // MODE_ERRORED stands in this helper for a refused grant, and MODE_ALLOWED for a granted
        // one.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static int IconOf(ImageView icon) {
        // Returns the resource id the drawable was inflated from, so asserts can compare it with
        // R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String DialogHeader() {
        // Reads the header of the newest dialog, whichever screen showed it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_txt_header)).getText().toString();
    }

    private Intent LastTrafficChange() {
        // Scans every broadcast sent during the test and keeps the last matching one. It returns
        // null if none matched.
        Intent last = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (KeyConfig.KEY_ACTION_TRAFFIC_CHANGE.equals(sent.getAction())) last = sent;
        }
        return last;
    }
}
