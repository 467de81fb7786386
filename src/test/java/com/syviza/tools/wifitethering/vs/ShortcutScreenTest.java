/*
 * Exercises the shortcut panel's tiles (Wi-Fi, Bluetooth, rotation, GPS, airplane mode and mobile
 * data) by clicking each one and checking the intent it starts, the system setting or preference
 * it writes, and the icon it shows. Icons are compared by the drawable resource they were created
 * from, through ResId. Tiles that hand off to a system screen update their icon only when the
 * activity result comes back, so the tests change the device state before delivering that result.
 */
package com.syviza.tools.wifitethering.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shortcut panel (ShortcutActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Granting BLUETOOTH_CONNECT lets the Bluetooth tile query the adapter and request changes
        // to it without a permission failure.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Default shared preferences, where the panel keeps the wifi and Screen keys the tests
        // read.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void wifiToggleOpensPanelAndReturnShowsWifiManagerState() {
        // A stored wifi=true makes the tile start with the img_on background before any click.
        prefs.edit().putBoolean("wifi", true).commit();
        ShortcutActivity screen = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        ImageView wifi = screen.findViewById(R.id.switch_wifi);
        assertEquals(R.drawable.img_on, ResId(wifi.getBackground()));

        wifi.performClick();
        ShadowActivity.IntentForResult panel = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.Panel.ACTION_WIFI, panel.intent.getAction());
        // Request code 103 identifies the Wi-Fi panel's result.
        assertEquals(103, panel.requestCode);

        // Wi-Fi is switched off before a cancelled result arrives, and the icon and stored flag
        // still change: they follow the WifiManager state, not the result code.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        shadowOf(screen).receiveResult(panel.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.ic_off, ResId(wifi.getBackground()));
        assertFalse(prefs.getBoolean("wifi", true));

        wifi.performClick();
        panel = shadowOf(screen).getNextStartedActivityForResult();
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        // Likewise an OK result with Wi-Fi on shows ic_on and stores true.
        shadowOf(screen).receiveResult(panel.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.ic_on, ResId(wifi.getBackground()));
        assertTrue(prefs.getBoolean("wifi", false));
    }

    @Test
    public void bluetoothToggleRequestsEnableOrDisableAndReturnShowsAdapterState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        ShortcutActivity screen = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        ImageView bluetooth = screen.findViewById(R.id.switch_bluetooth);
        TextView label = screen.findViewById(R.id.txt_blt);

        // Off: a tap asks to enable, the label says On at once, the return shows the adapter
        bluetooth.performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(101, request.requestCode);
        // The label changes at the tap, before any result; the icon waits for the result and then
        // reads the adapter.
        assertEquals("On", label.getText().toString());
        shadowOf(adapter).setEnabled(true);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.ic_on, ResId(bluetooth.getDrawable()));

        // The next tap asks to disable
        bluetooth.performClick();
        request = shadowOf(screen).getNextStartedActivityForResult();
        // The disable request uses the request-disable action string and shares request code 101
        // with enable.
        assertEquals("android.bluetooth.adapter.action.REQUEST_DISABLE", request.intent.getAction());
        assertEquals(101, request.requestCode);
        assertEquals("Off", label.getText().toString());
        shadowOf(adapter).setEnabled(false);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.ic_off, ResId(bluetooth.getDrawable()));

        // A first tap on an adapter that is already on asks to disable
        shadowOf(adapter).setEnabled(true);
        // A fresh screen built while the adapter is on must choose the disable request on its
        // first tap.
        screen = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        screen.findViewById(R.id.switch_bluetooth).performClick();
        assertEquals("android.bluetooth.adapter.action.REQUEST_DISABLE",
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        assertEquals("Off", ((TextView) screen.findViewById(R.id.txt_blt)).getText().toString());
    }

    @Test
    public void bluetoothToggleWithoutAdapterOnlySaysNotSupported() {
        // With no adapter, the tap only shows a toast and starts nothing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ShortcutActivity screen = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        screen.findViewById(R.id.switch_bluetooth).performClick();
        assertEquals("Bluetooth not Supported", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void rotationToggleWritesSystemSettingAndPreference() {
        ShortcutActivity screen = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        ImageView rotation = screen.findViewById(R.id.switch_rotation);

        // Without write-settings access the tap opens the screen that grants it and writes nothing
        WiFiHotspotScreenTest.SetCanWrite(false);
        rotation.performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // -1 is the fallback getInt returns for a setting that was never written, so this shows no
        // write happened.
        assertEquals(-1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertFalse(prefs.contains("Screen"));

        WiFiHotspotScreenTest.SetCanWrite(true);
        rotation.performClick();
        // With access, each tap flips ACCELEROMETER_ROTATION: the first writes 1 and stores
        // Screen=true, the next writes 0 and stores false.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertTrue(prefs.getBoolean("Screen", false));
        assertEquals(R.drawable.img_on, ResId(rotation.getDrawable()));

        rotation.performClick();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertFalse(prefs.getBoolean("Screen", true));
        assertEquals(R.drawable.ic_off, ResId(rotation.getDrawable()));
    }

    @Test
    public void gpsIconFollowsLocationProviderOnResume() {
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<ShortcutActivity> controller = Robolectric.buildActivity(ShortcutActivity.class).setup();
        ImageView gps = controller.get().findViewById(R.id.switch_gps);
        // The icon reflects the GPS provider's state at creation.
        assertEquals(R.drawable.ic_on, ResId(gps.getDrawable()));

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // pause().resume() reruns onResume, which must read the provider again and switch the icon
        // to ic_off.
        controller.pause().resume();
        assertEquals(R.drawable.ic_off, ResId(gps.getDrawable()));
    }

    @Test
    public void confirmDialogsOpenTheirSettingsPagesOnlyOnDone() {
        ShortcutActivity screen = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        // tiles and pages are parallel arrays: each tile's Done button must open the settings page
        // at the same index.
        int[] tiles = {R.id.switch_gps, R.id.switch_airplane, R.id.switch_mobile};
        String[] pages = {Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_AIRPLANE_MODE_SETTINGS,
                Settings.ACTION_WIRELESS_SETTINGS};

        for (int i = 0; i < tiles.length; i++) {
            screen.findViewById(tiles[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Cancel dismisses the dialog without starting anything, which the null from
            // getNextStartedActivity confirms.
            dialog.findViewById(R.id.btn_cancel).performClick();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(app).getNextStartedActivity());

            screen.findViewById(tiles[i]).performClick();
            dialog = ShadowDialog.getLatestDialog();
            // Done starts the page and also dismisses the dialog.
            dialog.findViewById(R.id.btn_done).performClick();
            assertEquals(pages[i], shadowOf(app).getNextStartedActivity().getAction());
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Returns the resource id a drawable was created from, so icons can be compared by resource.
     */
    private static int ResId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
