/*
 * Robolectric tests that set fake Build values, per-type network info and the shadow Bluetooth
 * adapter, then build each screen in SCREENS and read its text views. Both classes in SCREENS are
 * expected to show the same labels from the same inputs, so a single loop checks both. Network
 * builds a NetworkInfo whose state and detailed state agree. Text reads a view's text as a String.
 */
package com.syviza.tools.wifitethering.vs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Both device information screens show the Build values and the Wi-Fi, mobile and
 * Bluetooth status.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoScreenTest {

    /**
     * The unqualified DeviceInfoActivity is the one in this package; the second is the vs.activity
     * screen.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
            DeviceInfoActivity.class, com.syviza.tools.wifitethering.vs.activity.DeviceInfoActivity.class);

    private final Application app = RuntimeEnvironment.getApplication();
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        // Granted so the screens can read the adapter state.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        connectivity = app.getSystemService(ConnectivityManager.class);
    }

    @Test
    public void screensShowBuildValuesAndConnectionStatus() {
        // A distinct string for each field, so a swapped field, for example the model shown as the
        // manufacturer, fails.
        ShadowBuild.setModel("Model T");
        ShadowBuild.setManufacturer("Maker M");
        ShadowBuild.setProduct("product_p");
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setFingerprint("maker/product_p:15/ID/1:user/release-keys");
        // Wi-Fi connected and mobile disconnected, so a screen that reads the wrong network type
        // shows the wrong status and fails.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, Network(ConnectivityManager.TYPE_WIFI, true));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, Network(ConnectivityManager.TYPE_MOBILE, false));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        for (Class<? extends Activity> screen : SCREENS) {
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            assertEquals("Model T", Text(shown, R.id.model));
            assertEquals("Maker M", Text(shown, R.id.manufacture));
            assertEquals("product_p", Text(shown, R.id.device_name));
            assertEquals("15", Text(shown, R.id.version_os));
            assertEquals("maker/product_p:15/ID/1:user/release-keys", Text(shown, R.id.build_num));
            assertEquals("Connected", Text(shown, R.id.wifi_status));
            assertEquals("Disconnected", Text(shown, R.id.mobile_network_status));
            assertEquals("Enabled", Text(shown, R.id.bluetooth_status));
        }
    }

    @Test
    public void missingWifiAndBluetoothOffOrAbsentShowAsSuch() {
        // With no Wi-Fi info registered at all, the screens are expected to show Disconnected.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, Network(ConnectivityManager.TYPE_MOBILE, true));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        for (Class<? extends Activity> screen : SCREENS) {
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            assertEquals("Disconnected", Text(shown, R.id.wifi_status));
            assertEquals("Connected", Text(shown, R.id.mobile_network_status));
            assertEquals("Disabled", Text(shown, R.id.bluetooth_status));
        }

        // A static shadow switch that makes Robolectric report no Bluetooth, so the screens must
        // take their no-adapter branch.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        for (Class<? extends Activity> screen : SCREENS) {
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            assertEquals("Not supported", Text(shown, R.id.bluetooth_status));
        }
    }

    private static NetworkInfo Network(int type, boolean connected) {
        // Arguments in order: detailed state, network type, subtype 0, available true, and the
        // matching coarse state.
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private static String Text(Activity screen, int id) {
        // The cast assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
