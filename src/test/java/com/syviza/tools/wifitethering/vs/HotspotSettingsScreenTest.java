/*
 * Drives the hotspot settings screen through Robolectric and checks what each action leaves
 * behind: the name and password fields, the exact alarm or battery-watching service that Apply
 * schedules, the toasts, and what those services do once they run. The hotspot state comes from
 * ShadowHotspotWifiManager, whose static fields HotspotOn sets. HotspotOn must run before a screen
 * is opened, because the screen reads that state while starting up. Each helper that opens a
 * screen or clicks idles the main looper afterwards, so posted work such as toasts and service
 * starts has run before the assertions read it.
 */
package com.syviza.tools.wifitethering.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviza.tools.wifitethering.vs.hotspot.DataLimitSettingsActivity;
import com.syviza.tools.wifitethering.vs.service.BatteryServiceStatus;
import com.syviza.tools.wifitethering.vs.service.TurnOffWifiHotspotService;
import com.syviza.tools.wifitethering.vs.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

/**
 * The hotspot settings screen, its auto-off alarm and the services that turn the hotspot off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHotspotWifiManager.class)
public class HotspotSettingsScreenTest {
    /**
     * Toast text each successful Apply is expected to show; tests compare it with the latest
     * toast.
     */
    private static final String SUCCESS = "Hotspot settings set successfully!";

    /**
     * The Robolectric application, used to read started services, alarms and preferences.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Static shadow state and app singletons outlive a single test in the same run, so they
        // are reset first; otherwise a hotspot turned on by one test would be seen by the next.
        ShadowHotspotWifiManager.reset();
        app = RuntimeEnvironment.getApplication();
        // Lets the alarm manager accept exact alarms, which the time-limit test expects Apply to
        // schedule.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * Reports a running hotspot (state 13, the value this class treats as on) named CafeNet with
     * password pass1234; call it before OpenScreen because the screen reads it on creation.
     */
    private static void HotspotOn() {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "CafeNet";
        configuration.preSharedKey = "pass1234";
        ShadowHotspotWifiManager.apState = 13;
        ShadowHotspotWifiManager.apConfiguration = configuration;
    }

    /**
     * setup() runs create, start and resume; the idle then flushes work the screen posted during
     * them.
     */
    private static HotspotSettingsActivity OpenScreen() {
        HotspotSettingsActivity screen = Robolectric.buildActivity(HotspotSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String Text(HotspotSettingsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps Apply and idles, so the toast, alarm or service start it triggers is visible to the
     * caller.
     */
    private static void Apply(HotspotSettingsActivity screen) {
        screen.findViewById(R.id.settings_rel_apply_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Position indexes the battery-limit spinner entries: the tests rely on 0 meaning no limit and
     * 4 meaning 30%.
     */
    private static void SelectBatteryLimit(HotspotSettingsActivity screen, int position) {
        ((Spinner) screen.findViewById(R.id.settings_spinner_battery_limit)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a battery-changed broadcast whose percentage is level over scale, so (50, 200) gives
     * 25%.
     */
    private static Intent Battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    @Test
    public void showsDefaultSavedOrSystemNameAndPassword() {
        // The default name is the device model with spaces removed, and the default password is
        // that name plus 123.
        String model = Build.MODEL.replaceAll(" ", "");
        HotspotSettingsActivity screen = OpenScreen();
        assertEquals(model, Text(screen, R.id.settings_et_hotspot_name));
        assertEquals(model + "123", Text(screen, R.id.settings_et_hotspot_password));

        // A saved network takes precedence over the default once the screen is reopened.
        AppUtil.getInstance().getSetting().saveWifi("HomeNet", "secret99");
        screen = OpenScreen();
        assertEquals("HomeNet", Text(screen, R.id.settings_et_hotspot_name));
        assertEquals("secret99", Text(screen, R.id.settings_et_hotspot_password));

        // A running hotspot's own configuration takes precedence over the saved one.
        HotspotOn();
        screen = OpenScreen();
        assertEquals("CafeNet", Text(screen, R.id.settings_et_hotspot_name));
        assertEquals("pass1234", Text(screen, R.id.settings_et_hotspot_password));
    }

    @Test
    public void passwordEyeMasksThenShowsThePassword() {
        HotspotSettingsActivity screen = OpenScreen();
        EditText password = screen.findViewById(R.id.settings_et_hotspot_password);

        // The field starts unmasked, so the first tap masks it and the second removes the
        // transformation.
        screen.findViewById(R.id.settings_img_pw_show_hide).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        screen.findViewById(R.id.settings_img_pw_show_hide).performClick();
        assertNull(password.getTransformationMethod());
    }

    @Test
    public void pickedTimeSetsExactAlarmWhoseServiceTurnsHotspotOff() {
        HotspotOn();
        HotspotSettingsActivity screen = OpenScreen();

        screen.findViewById(R.id.settings_img_select_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Choosing 1:30 in the picker is read as a duration and shown as 1 hour 30 minute.
        picker.updateTime(1, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 hour 30 minute", Text(screen, R.id.settings_txt_time));

        // Clock readings around Apply bound the expected trigger: 90 minutes is 5,400,000 ms, so
        // the alarm must fire between before and after plus that amount.
        long before = System.currentTimeMillis();
        Apply(screen);
        long after = System.currentTimeMillis();

        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // A window length of 0 marks an exact alarm rather than an inexact one.
        assertEquals(0, alarm.getWindowLengthMs());
        assertTrue(alarm.getTriggerAtMs() >= before + 90 * 60000L && alarm.getTriggerAtMs() <= after + 90 * 60000L);
        assertEquals(SUCCESS, ShadowToast.getTextOfLatestToast());

        // The alarm's PendingIntent must start TurnOffWifiHotspotService and carry the hotspot's
        // name and password as extras.
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        Intent fired = operation.getSavedIntent();
        assertTrue(operation.isService());
        assertEquals(TurnOffWifiHotspotService.class.getName(), fired.getComponent().getClassName());
        assertEquals("CafeNet", fired.getStringExtra("wifi_name"));
        assertEquals("pass1234", fired.getStringExtra("wifi_pass"));

        // The alarm goes off: the service it names turns the hotspot off and stops.
        assertTrue(MySharedPreferences.GetHotspotOnOffService(app));
        // Starts the service with the very intent the alarm holds, as the system would when the
        // alarm fires; flags 0, start id 1.
        Service service = Robolectric.buildService(TurnOffWifiHotspotService.class, fired).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MySharedPreferences.GetHotspotOnOffService(app));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A screen that finds the hotspot off cancels a pending auto-off alarm.
        ShadowHotspotWifiManager.apState = 11;
        OpenScreen();
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void batteryLimitStartsServiceThatTurnsHotspotOffAtTheLimitOnly() {
        HotspotOn();
        HotspotSettingsActivity screen = OpenScreen();
        SelectBatteryLimit(screen, 4); // 30%
        Apply(screen);

        // getNextStartedService pops the recorded start, so it returns the intent sent by Apply.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryServiceStatus.class.getName(), started.getComponent().getClassName());
        assertEquals("CafeNet", started.getStringExtra("wifi_name"));
        // The chosen limit is persisted as the plain percentage 30.
        assertEquals(30, MySharedPreferences.GetBatteryLimitValue(app));
        assertEquals(SUCCESS, ShadowToast.getTextOfLatestToast());

        // The battery broadcast is sticky: the level at start arrives as the service registers.
        app.sendStickyBroadcast(Battery(45, 100));
        // Because the sticky broadcast was sent first, the service sees 45% as soon as it
        // registers for battery changes; 45 is above the 30% limit, so it keeps running and the
        // hotspot stays flagged on.
        ServiceController<BatteryServiceStatus> controller = Robolectric.buildService(BatteryServiceStatus.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BatteryServiceStatus.IsBatteryServiceRunning());
        assertTrue(MySharedPreferences.GetHotspotOnOffService(app));
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // 50 of 200 is 25%, below the limit, so this broadcast turns the hotspot off and the
        // service stops itself.
        app.sendBroadcast(Battery(50, 200)); // 25%
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MySharedPreferences.GetHotspotOnOffService(app));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Runs the service's onDestroy so its lifecycle ends within this test.
        controller.destroy();
    }

    @Test
    public void applyWithNoLimitShowsErrorToast() {
        HotspotOn();
        HotspotSettingsActivity screen = OpenScreen();
        SelectBatteryLimit(screen, 0); // No battery limit
        Apply(screen);

        assertEquals("Set atleast single settings from Time Limit, Data Limit or Battery Limit!", ShadowToast.getTextOfLatestToast());
        // With no limit chosen, neither a battery service nor an alarm is started: both lookups
        // return null.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void hotspotOffButtonStartsHotspotWithTheTypedNameThenApplies() {
        // After reset the hotspot state is 11, so the screen opens with the hotspot off and the
        // button offers to start it first.
        HotspotSettingsActivity screen = OpenScreen();
        assertEquals(screen.getString(R.string.lbl_start_apply_settings), Text(screen, R.id.settings_txt_apply_settings));
        assertFalse(MySharedPreferences.GetHotspotOnOffService(app));

        ((EditText) screen.findViewById(R.id.settings_et_hotspot_name)).setText("TypedNet");
        // One tap both starts the hotspot and applies the settings, and the button label switches
        // to plain apply.
        Apply(screen);
        assertTrue(MySharedPreferences.GetHotspotOnOffService(app));
        assertEquals(screen.getString(R.string.lbl_apply_settings), Text(screen, R.id.settings_txt_apply_settings));
        assertEquals("TypedNet", Text(screen, R.id.settings_et_hotspot_name));
        // The stored default battery limit (20) is applied right after the start, with the typed name.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryServiceStatus.class.getName(), started.getComponent().getClassName());
        assertEquals("TypedNet", started.getStringExtra("wifi_name"));
        assertEquals(SUCCESS, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataLimitRowOpensDataLimitScreen() {
        HotspotSettingsActivity screen = OpenScreen();
        // The row opens DataLimitSettingsActivity with a plain startActivity, which the
        // application shadow records.
        screen.findViewById(R.id.ll_datalimit).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DataLimitSettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}
