/*
 * Robolectric tests for StartActivity, the home screen, driven through clicks, activity results,
 * permission results and broadcasts. The Wi-Fi toggle opens the Wi-Fi settings panel; when the
 * panel returns, both the icon and the stored "wifi" preference follow the real Wi-Fi state. The
 * Bluetooth toggle first requests the permissions in PERMISSIONS, then starts an enable or a
 * disable request depending on the adapter state, and its icon also follows state broadcasts.
 * Further tests cover a permission refused for good, the tiles, and back. Back shows a confirm
 * dialog unless an online, unpaid Play user gets the exit screen instead.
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
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.wifitethering.vs.activity.WiFiTetheringActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The launcher's home screen: Wi-Fi and Bluetooth toggles, its tiles and the way out.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The permissions the screen must request together; the test compares them as sets, so order
     * does not matter, and Results builds one result for each entry.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh home through create, start and resume; each call gives a new instance.
     */
    private StartActivity Home() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static int Art(Activity screen, int id) {
        // Reads the resource id that the view's background came from, so icons compare by id.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int[] Results(int result) {
        // One result code per permission; for example, five entries, all PERMISSION_GRANTED, to
        // match the array passed alongside.
        int[] results = new int[PERMISSIONS.length];
        Arrays.fill(results, result);
        return results;
    }

    @Test
    public void wifiToggleStartsFromPreferenceAndShowsWifiStateAfterThePanel() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The stored preference says on while Wi-Fi is actually off, so the first icon shows that
        // the preference decides at start.
        prefs.edit().putBoolean("wifi", true).commit();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        StartActivity home = Home();
        assertEquals(R.drawable.img_on, Art(home, R.id.img_wifiConnection));

        home.findViewById(R.id.img_wifiConnection).performClick();
        IntentForResult panel = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.Panel.ACTION_WIFI, panel.intent.getAction());
        assertEquals(103, panel.requestCode);
        // The panel only returns RESULT_CANCELED; the screen reads Wi-Fi, which is still off, so
        // both the icon and the preference turn off.
        shadowOf(home).receiveResult(panel.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.img_off, Art(home, R.id.img_wifiConnection));
        assertFalse(prefs.getBoolean("wifi", true));

        // Wi-Fi is now on and the same cancelled result leads to on, so the real state, not the
        // result code, decides.
        wifi.setWifiEnabled(true);
        home.findViewById(R.id.img_wifiConnection).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.img_on, Art(home, R.id.img_wifiConnection));
        assertTrue(prefs.getBoolean("wifi", false));
    }

    @Test
    public void bluetoothToggleAsksPermissionThenRequestsEnableAndDisable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        StartActivity home = Home();
        View bluetooth = home.findViewById(R.id.img_bluetoothConnection);
        assertEquals(R.drawable.img_off, Art(home, R.id.img_bluetoothConnection));

        // No permission yet: the request comes first, and the grant resumes the toggle
        bluetooth.performClick();
        // The permission request shows up as an activity started for result with the
        // request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(new HashSet<>(Arrays.asList(PERMISSIONS)), new HashSet<>(Arrays.asList(request.requestedPermissions)));
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Called directly to deliver the grant; the screen then carries on with the enable
        // request.
        home.onRequestPermissionsResult(request.requestCode, PERMISSIONS, Results(PackageManager.PERMISSION_GRANTED));

        IntentForResult enable = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(101, enable.requestCode);
        shadowOf(adapter).setEnabled(true);
        shadowOf(home).receiveResult(enable.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.img_on, Art(home, R.id.img_bluetoothConnection));

        bluetooth.performClick();
        IntentForResult disable = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("android.bluetooth.adapter.action.REQUEST_DISABLE", disable.intent.getAction());
        assertEquals(102, disable.requestCode);

        // The state broadcast sets the icon, and the next tap asks to turn it on again
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Idles the main looper so the registered receiver runs before the icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.img_off, Art(home, R.id.img_bluetoothConnection));
        bluetooth.performClick();
        // 101 again: the broadcast's off state, not the earlier on, chooses the next request.
        assertEquals(101, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void bluetoothOnAtStartIsTurnedOffByTheFirstTap() {
        // Granted up front, so the first tap skips the permission request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StartActivity home = Home();
        assertEquals(R.drawable.img_on, Art(home, R.id.img_bluetoothConnection));

        home.findViewById(R.id.img_bluetoothConnection).performClick();
        // 102: Bluetooth was on at start, so the tap asks to disable it.
        assertEquals(102, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void withoutBluetoothTheHomeOpensAndTheTapSaysNotSupported() {
        // With no adapter, the home must still open and show the off icon.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf(app).grantPermissions(PERMISSIONS);
        StartActivity home = Home();
        assertEquals(R.drawable.img_off, Art(home, R.id.img_bluetoothConnection));

        home.findViewById(R.id.img_bluetoothConnection).performClick();
        assertEquals("Bluetooth not supported!", ShadowToast.getTextOfLatestToast());
        // No enable or disable request is started.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void refusedPermissionOffersSettingsOnlyWhenRefusedForGood() {
        StartActivity home = Home();
        home.findViewById(R.id.img_bluetoothConnection).performClick();
        // Takes the permission request activity off the queue, so later checks start empty.
        shadowOf(home).getNextStartedActivity();
        int code = shadowOf(home).getLastRequestedPermission().requestCode;

        // Refused once: the system will ask again, so no dialog
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT, true);
        home.onRequestPermissionsResult(code, PERMISSIONS, Results(PackageManager.PERMISSION_DENIED));
        assertNull(ShadowDialog.getLatestDialog());

        // A denial with no rationale counts as refused for good, so this time the dialog appears.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT, false);
        home.onRequestPermissionsResult(code, PERMISSIONS, Results(PackageManager.PERMISSION_DENIED));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the dialog appears; no settings screen opens until yes is tapped.
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertEquals(home.getString(R.string.lbl_permission_denied),
                ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this package's details page.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
    }

    @Test
    public void tilesAndInfoIconOpenTheirScreens() {
        StartActivity home = Home();
        // The shared layout's Bluetooth tethering tile belongs to the second home.
        assertEquals(View.GONE, home.findViewById(R.id.ll_bluetoothtethering).getVisibility());
        // Without permission the hotspot tile asks first and opens its screen on the grant
        home.findViewById(R.id.ll_wifihotspot).performClick();
        // The hotspot tile's permission request shows up among the application's started
        // activities.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(PERMISSIONS);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, PERMISSIONS,
                Results(PackageManager.PERMISSION_GRANTED));
        // After the grant, the tile's target screen, WiFiHotspotActivity, opens.
        assertEquals(WiFiHotspotActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.ll_wifitethering).performClick();
        // The Wi-Fi tethering tile opens the vs.activity screen; the information tile and the info
        // icon open this package's screens.
        assertEquals(WiFiTetheringActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ll_information).performClick();
        assertEquals(DeviceInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.img_info).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingUnlessExitScreenIsDue() {
        // No Play install source is set yet, so back shows the confirm dialog.
        StartActivity home = Home();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps the home open.
        exit.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(home.isFinishing());

        // An online, unpaid Play user gets the exit screen, which closes the app
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        // Counts the dialogs shown so far; an unchanged count later proves no new dialog appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        StartActivity play = Home();
        play.onBackPressed();
        assertTrue(play.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Once ads are bought, or offline, the Play user gets the dialog again
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        // Buying ad removal overrides the Play rule, so the dialog comes back.
        StartActivity paid = Home();
        paid.onBackPressed();
        assertFalse(paid.isFinishing());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // A null active network makes the user offline, which also brings the dialog back.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StartActivity offline = Home();
        offline.onBackPressed();
        assertFalse(offline.isFinishing());
        assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
    }
}
