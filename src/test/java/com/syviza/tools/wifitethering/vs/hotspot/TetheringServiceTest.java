/*
 * Drives TetheringService directly under Robolectric. Results are read from the start and stop
 * strings in ShadowTethering.calls and from the stored data.usage.value. Each test builds the
 * service, changes preferences, connectivity or the ShadowTrafficStats byte counters, and then
 * runs the main looper: Idle for work already posted, Check for the 5 s periodic data check.
 * ShadowTethering.calls is the same static list DataLimitScreenTest uses, so setUp clears it and
 * zeroes the counters before each test.
 */
package com.syviza.tools.wifitethering.vs.hotspot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.syviza.tools.wifitethering.vs.ShadowHotspotWifiManager;
import com.syviza.tools.wifitethering.vs.ShadowTethering;
import com.syviza.tools.wifitethering.vs.hotspot.service.TetheringService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** TetheringService: tethering follows the settings and mobile data; the data limit and its unlock. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTethering.class)
public class TetheringServiceTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * An alias of the static shadow list, so clearing it in setUp empties the very list the shadow
     * appends to.
     */
    private List<String> calls = ShadowTethering.calls;

    @Before
    public void setUp() throws Exception {
        ShadowHotspotWifiManager.reset();
        calls.clear();
        ShadowTrafficStats.setMobileRxBytes(0);
        ShadowTrafficStats.setMobileTxBytes(0);
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void tetheringFollowsTheScreensSettingsAndMobileData() {
        // Opened only so its preferences can be clicked; the service start it makes is just
        // recorded, so the service is built separately below.
        DataLimitSettingsActivity screen = Robolectric.buildActivity(DataLimitSettingsActivity.class).setup().get();
        Robolectric.buildService(TetheringService.class).create().startCommand(0, 1);
        // Nothing has started yet, because activate.tethering is still unchecked.
        assertEquals(new ArrayList<String>(), calls);

        // Checking "activate.tethering" sends "service.on"; the service turns tethering on.
        DataLimitScreenTest.ClickPreference(screen.getPreferenceScreen(), "activate.tethering");
        // The message from the click reaches the service only once the main looper runs.
        Idle();
        assertEquals(Arrays.asList("start"), calls);

        // With "activate.3g" it stays on while the mobile network is connected, and stops once
        // NetworkConnectionReceiver reports Wi-Fi instead.
        DataLimitScreenTest.ClickPreference(screen.getPreferenceScreen(), "activate.3g");
        Idle();
        // No second start and no stop: tethering that is already on is left as it is.
        assertEquals(Arrays.asList("start"), calls);
        // Robolectric's ConnectivityManager shadow now reports a connected Wi-Fi network as the
        // active one.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Changing the shadow notifies no one, so the connectivity broadcast is sent by hand.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Idle();
        assertEquals(Arrays.asList("start", "stop"), calls);
    }

    @Test
    public void limitIsLiftedWhenTurnedOffOrTheCounterIsReset() {
        // A limit of "1" that the 2 MiB sent below goes past at the first check.
        prefs.edit().putBoolean("activate.tethering", true).putBoolean("data.limit.on", true)
                .putString("data.limit.value", "1").commit();
        Robolectric.buildService(TetheringService.class).create().startCommand(0, 1);
        ShadowTrafficStats.setMobileTxBytes(2 * 1024 * 1024);
        Check();
        assertEquals(Arrays.asList("start", "stop"), calls);
        // Still over the limit: nothing more.
        Check();
        assertEquals(Arrays.asList("start", "stop"), calls);

        prefs.edit().putBoolean("data.limit.on", false).commit();
        // With the limit off, the same traffic no longer blocks, so this check starts tethering
        // again.
        Check();
        assertEquals(Arrays.asList("start", "stop", "start"), calls);

        prefs.edit().putBoolean("data.limit.on", true).commit();
        // Back on, the unchanged usage is over the limit again, so this check stops tethering.
        Check();
        assertEquals(Arrays.asList("start", "stop", "start", "stop"), calls);

        // A new reset time counts from zero again.
        prefs.edit().putLong("data.usage.removeAllData.timestamp", 1000).commit();
        Check();
        // Five calls in all: start, stop at the limit, start with the limit off, stop with it on
        // again, start after the reset.
        assertEquals(Arrays.asList("start", "stop", "start", "stop", "start"), calls);
    }

    @Test
    public void countsOnlyNewTrafficAndKeepsTheCountAcrossRestarts() {
        // 5000 bytes that the device counted before the service existed.
        ShadowTrafficStats.setMobileRxBytes(5000);
        // Only create runs here, and creating alone is expected to take the baseline reading and
        // store a count of zero.
        ServiceController<TetheringService> first = Robolectric.buildService(TetheringService.class).create();
        // What the device counted before the service started is not counted.
        assertEquals(0, prefs.getLong("data.usage.value", -1));

        ShadowTrafficStats.setMobileRxBytes(7000);
        ShadowTrafficStats.setMobileTxBytes(1000);
        Check();
        // 7000 received plus 1000 sent is 8000, and taking off the 5000 baseline leaves 3000.
        assertEquals(3000, prefs.getLong("data.usage.value", -1));

        // Counters restarted (lower reading): the new reading is all new traffic.
        ShadowTrafficStats.setMobileRxBytes(400);
        ShadowTrafficStats.setMobileTxBytes(100);
        Check();
        // 400 + 100 = 500 is below the last reading of 8000, so all 500 bytes are added: 3000 +
        // 500 = 3500.
        assertEquals(3500, prefs.getLong("data.usage.value", -1));

        // A restarted service goes on from the stored count.
        first.destroy();
        Robolectric.buildService(TetheringService.class).create();
        ShadowTrafficStats.setMobileRxBytes(1400);
        Check();
        // The new service starts from the stored 3500 with a baseline of 400 + 100 = 500; the
        // reading 1400 + 100 = 1500 adds 1000, giving 4500.
        assertEquals(4500, prefs.getLong("data.usage.value", -1));
    }

    /** Runs the service's next data check (every 5 s). */
    private static void Check() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void Idle() {
        // Runs only what is due now; the clock does not move, so no data check runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
