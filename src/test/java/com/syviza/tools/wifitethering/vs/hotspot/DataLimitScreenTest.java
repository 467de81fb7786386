/*
 * Tests DataLimitSettingsActivity under Robolectric. ShadowTethering.calls records tethering
 * starts and stops as strings, and ShadowTrafficStats supplies the mobile byte counts. Each test
 * opens the screen with OpenScreen and then drives it by tapping preferences through
 * ClickPreference, pressing dialog buttons or running the main looper. Idle runs only work that is
 * already due, while Check moves the clock 5 s so that TetheringService's periodic data check
 * runs. The shadows keep static state, so setUp clears them before each test. The tests cover the
 * preference tree, the service start, the counter and its reset, the limit notification, and the
 * boot receiver's box and reminder dialog.
 */
package com.syviza.tools.wifitethering.vs.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.syviza.tools.wifitethering.vs.ShadowHotspotWifiManager;
import com.syviza.tools.wifitethering.vs.ShadowTethering;
import com.syviza.tools.wifitethering.vs.Utils;
import com.syviza.tools.wifitethering.vs.hotspot.receiver.BootCompletedReceiver;
import com.syviza.tools.wifitethering.vs.hotspot.service.TetheringService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The data limit screen (DataLimitSettingsActivity) with TetheringService and the boot receiver's state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTethering.class)
public class DataLimitScreenTest {
    private Application app;
    private SharedPreferences prefs;
    /**
     * Names BootCompletedReceiver for the package manager, which reads and changes whether the
     * receiver is enabled.
     */
    private ComponentName bootReceiver;

    @Before
    public void setUp() throws Exception {
        // ShadowHotspotWifiManager and ShadowTethering.calls are static, so without this one
        // test's recorded calls would show up in the next test's assertions.
        ShadowHotspotWifiManager.reset();
        ShadowTethering.calls.clear();
        // Zeroed so that the baseline the service reads when it starts is 0 in every test, which
        // makes the expected byte counts below exact.
        ShadowTrafficStats.setMobileRxBytes(0);
        ShadowTrafficStats.setMobileTxBytes(0);
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        bootReceiver = new ComponentName(app, BootCompletedReceiver.class);
    }

    @Test
    public void screenOpensWithItsPreferencesAndStartsTetheringService() {
        DataLimitSettingsActivity screen = OpenScreen();
        for (String key : new String[] {"activate.tethering", "activate.3g", "activate.on.startup",
                "activate.on.startup.delay", "data.limit", "data.limit.on", "data.limit.value", "data.limit.counter"}) {
            assertNotNull(key, screen.findPreference(key));
        }
        assertEquals("source.activation", screen.getPreferenceScreen().getKey());
        // The list holds only the top-level rows, so it counts 5 while 8 keys were found above;
        // some of those keys, such as data.limit.counter, sit inside the nested data.limit screen.
        assertEquals(5, screen.getListView().getCount());
        assertEquals("Data usage limit on", screen.findPreference("data.limit.on").getTitle().toString());
        // The boot receiver was never blocked: no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Robolectric only records started services, and getNextStartedService removes the intent
        // it returns, so the null check below sees only starts made by the second opening.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TetheringService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("runFromActivity", false));

        // Not started again while it runs.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Only the component is filled in, and it is what marks this entry as TetheringService in
        // the faked running-services list.
        running.service = new ComponentName(app, TetheringService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        OpenScreen();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void countedDataShowsOnTheCounterAndAClickResetsIt() {
        DataLimitSettingsActivity screen = OpenScreen();
        // The screen's start intent is only recorded, so the service is created and started here
        // to get its periodic check running.
        Robolectric.buildService(TetheringService.class).create().startCommand(0, 1);
        // 2 MiB received plus 1 MiB sent gives the 3 MiB that the counter should show after the
        // next check.
        ShadowTrafficStats.setMobileRxBytes(2 * 1024 * 1024);
        ShadowTrafficStats.setMobileTxBytes(1024 * 1024);
        Check();
        Preference counter = screen.findPreference("data.limit.counter");
        // Only the start of the summary is compared, and the text after " from " is not checked.
        assertTrue(counter.getSummary().toString().startsWith(Utils.humanReadableByteCount(3L * 1024 * 1024) + " from "));

        // Read before the click, so the stored reset timestamp can be checked as set at or after
        // this moment.
        long before = System.currentTimeMillis();
        // The counter sits inside the data.limit screen, so the click has to go through that
        // nested screen's adapter and not the top one.
        ClickPreference((PreferenceScreen) screen.findPreference("data.limit"), "data.limit.counter");
        assertTrue(prefs.getLong("data.usage.removeAllData.timestamp", 0) >= before);
        Check();
        // Zero even though the traffic shadow still reports 3 MiB, because after the reset the
        // check counts from the new timestamp.
        assertTrue(counter.getSummary().toString().startsWith(Utils.humanReadableByteCount(0) + " from "));
    }

    @Test
    public void pastTheLimitTetheringStopsAndUnlockOpensTheDataLimitScreen() throws Exception {
        // A limit of "1" that the 2 MiB received below goes past at the first check.
        prefs.edit().putBoolean("activate.tethering", true).putBoolean("data.limit.on", true)
                .putString("data.limit.value", "1").commit();
        DataLimitSettingsActivity screen = OpenScreen();
        Robolectric.buildService(TetheringService.class).create().startCommand(0, 1);
        ShadowTrafficStats.setMobileRxBytes(2 * 1024 * 1024);
        Check();
        // One start when the service comes up with activate.tethering on, then one stop when the
        // check finds the limit passed.
        assertEquals(Arrays.asList("start", "stop"), ShadowTethering.calls);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // 1234 is the id under which the limit notification is expected.
        Notification limit = notifications.getNotification(1234);
        assertNotNull(limit);

        // Its tap broadcasts "unlock": the open screen shows the data limit screen.
        limit.contentIntent.send();
        // Runs the work that send() posted, so the screen reacts before the assertions.
        Idle();
        assertNull(notifications.getNotification(1234));
        // Unlocking is expected to cancel the notification, open the nested data.limit screen as a
        // dialog and show a toast saying how to lift the limit.
        assertTrue(((PreferenceScreen) screen.findPreference("data.limit")).getDialog().isShowing());
        assertEquals("Please uncheck the property 'Data usage limit on' to unlock!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startupCheckBoxIsOnAtInstallAndTurnsTheBootReceiverOffAndOn() {
        DataLimitSettingsActivity screen = OpenScreen();
        // The boot receiver is on by default, and so is its box.
        assertTrue(((CheckBoxPreference) screen.findPreference("activate.on.startup")).isChecked());

        // Each click toggles the box, and the screen is expected to copy the new state into the
        // preference and into the receiver's enabled setting.
        ClickPreference(screen.getPreferenceScreen(), "activate.on.startup");
        // The default is true, so a value that is missing fails the assertion instead of passing
        // it.
        assertFalse(prefs.getBoolean("activate.on.startup", true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(bootReceiver));

        ClickPreference(screen.getPreferenceScreen(), "activate.on.startup");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(bootReceiver));
    }

    @Test
    public void blockedBootReceiverGivesTheEnableDialog() {
        PackageManager pm = app.getPackageManager();
        // Disabled before the screen opens, so the check made on opening finds the receiver
        // blocked.
        pm.setComponentEnabledSetting(bootReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        DataLimitSettingsActivity screen = OpenScreen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button is expected to enable the receiver again and tick the startup box.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(bootReceiver));
        assertTrue(((CheckBoxPreference) screen.findPreference("activate.on.startup")).isChecked());

        // "Do not remind": blocked again, the next opening asks nothing.
        pm.setComponentEnabledSetting(bootReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        OpenScreen();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is expected to store the choice not to be reminded.
        second.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Idle();
        OpenScreen();
        // The same object shows that the third opening made no new dialog.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Taps the preference with this key in the list of parent, as PreferenceScreen does. */
    static void ClickPreference(PreferenceScreen parent, String key) {
        // The root adapter holds the rows shown in parent's list; preferences inside a nested
        // PreferenceScreen are not among them, so pass that nested screen as parent.
        ListAdapter adapter = parent.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // With a null AdapterView no header offset is taken off, so i indexes the root
                // adapter directly, and the found preference gets performClick.
                parent.onItemClick(null, null, i, 0);
                return;
            }
        }
        // Failing here keeps a mistyped key from turning into a test that silently clicks nothing.
        fail("No preference " + key);
    }

    private static DataLimitSettingsActivity OpenScreen() {
        // setup() runs create, start, postCreate, resume and visible, so any dialog or service
        // start the screen makes on opening has already happened when this returns.
        return Robolectric.buildActivity(DataLimitSettingsActivity.class).setup().get();
    }

    /** Runs TetheringService's next data check (every 5 s). */
    private static void Check() {
        // Moves the paused main looper's clock forward 5 s and runs every task that became due,
        // including the service's delayed check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void Idle() {
        // Runs only tasks due now, without moving the clock, so no periodic data check runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
