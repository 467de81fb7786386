/*
 * Covers the second home screen in the activity package, which shares the launcher home's layout
 * but hides its hotspot tile. Opened clicks a view and pops the activity intent that click
 * recorded. Back shows an exit dialog and finishes only on yes. The native ad area depends on the
 * FastSave flags GOOGLE_PLAY_STORE_USER_ONLY and REMOVE_ADS, on the active network, and on being
 * checked again at each resume.
 */
package com.syviza.tools.wifitethering.vs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.wifitethering.vs.InfoActivity;
import com.syviza.tools.wifitethering.vs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The second home screen (vs.activity.StartActivity): tiles, the native ad area and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call pops one recorded intent. A click that starts nothing would leave null and throw
     * here.
     */
    private String Opened(StartActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tilesOpenTheirScreensAndBackAsksBeforeLeaving() {
        // These permissions are granted before the screen is created.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The shared layout's hotspot tile belongs to the launcher home.
        assertEquals(View.GONE, home.findViewById(R.id.ll_wifihotspot).getVisibility());

        assertEquals(WiFiTetheringActivity.class.getName(), Opened(home, R.id.ll_wifitethering));
        assertEquals(BluetoothTetheringActivity.class.getName(), Opened(home, R.id.ll_bluetoothtethering));
        assertEquals(DeviceInfoActivity.class.getName(), Opened(home, R.id.ll_information));
        assertEquals(InfoActivity.class.getName(), Opened(home, R.id.img_info));

        // Back alone only opens the exit dialog; finishing waits for yes.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(home.isFinishing());
        exit.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void nativeAdAreaShowsOnlyForOnlineUnpaidPlayUser() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        View ad_layout = controller.get().findViewById(R.id.ad_layout);
        // With the Play flag set, REMOVE_ADS unset and the shadow's default active network, the
        // area shows.
        assertEquals(View.VISIBLE, ad_layout.getVisibility());

        // The rule is read again on every resume
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        // The same screen is paused and resumed, so the change can only come from the resume
        // check.
        controller.pause().resume();
        assertEquals(View.GONE, ad_layout.getVisibility());

        // REMOVE_ADS is cleared so only the Play flag decides the next case.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        View not_play = Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.ad_layout);
        assertEquals(View.GONE, not_play.getVisibility());

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // A null active network stands for offline while the Play flag is set again.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        View offline = Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.ad_layout);
        assertEquals(View.GONE, offline.getVisibility());
    }
}
