/*
 * Robolectric tests that run the ad rules through real activity lifecycles. PlayUser sets the
 * install source and the stored Play-only flag, and Offline drops the active network. Screens are
 * then paused and resumed so their resume-time ad code runs again with the new conditions. One
 * shared assertion walks the banner through the three conditions that hide it, one at a time. The
 * other tests check that back closes a screen when no interstitial came, and that repeated resumes
 * leave exactly one banner.
 */
package com.syviza.tools.wifitethering.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;
import com.syviza.tools.wifitethering.vs.activity.BluetoothStepsActivity;
import com.syviza.tools.wifitethering.vs.activity.BluetoothTetheringActivity;
import com.syviza.tools.wifitethering.vs.activity.WiFiTetheringActivity;
import com.syviza.tools.wifitethering.vs.activity.WiFiTetheringGuidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Ads show only for an online, unpaid Play user, through AdNetworkClass and through the inline
 * loaders of the vs.activity screens; otherwise the ad area is hidden. Back always leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets both the package manager's installer and the FastSave flag, so code reading either
     * source sees the same answer; false uses a non-Play installer name.
     */
    private void PlayUser(boolean play) {
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(),
                play ? "com.android.vending" : "com.other.store", play ? "com.android.vending" : "com.other.store");
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", play);
    }

    private void Offline() {
        // A null active network makes the screen see no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    // Shown for an online, unpaid Play user; a purchase, a non-Play install or no network hides it.
    private void AssertBannerOnlyForOnlineUnpaidPlayUser(ActivityController<?> controller) {
        // Precondition: the screen was built while the user was an online, unpaid Play user, so
        // the banner starts out visible.
        RelativeLayout ad_layout = controller.get().findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ad_layout.getVisibility());
        // The AdView is expected as the last child of the ad area.
        assertTrue(ad_layout.getChildAt(ad_layout.getChildCount() - 1) instanceof AdView);

        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        // Pause then resume reruns the resume-time ad check with the new flag.
        controller.pause().resume();
        assertEquals(View.GONE, ad_layout.getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        PlayUser(false);
        controller.pause().resume();
        assertEquals(View.GONE, ad_layout.getVisibility());

        // Restores the Play user, so only the missing network can explain the hidden banner.
        PlayUser(true);
        Offline();
        controller.pause().resume();
        assertEquals(View.GONE, ad_layout.getVisibility());
    }

    @Test
    public void adNetworkClassShowsBannerOnlyForOnlineUnpaidPlayUser() {
        PlayUser(true);
        ActivityController<DeviceInfoActivity> controller = Robolectric.buildActivity(DeviceInfoActivity.class).setup();
        AssertBannerOnlyForOnlineUnpaidPlayUser(controller);
    }

    @Test
    public void interstitialManagerLetsBackLeaveWhenNoAdCame() {
        PlayUser(true);
        DeviceInfoActivity screen = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        // Idles the main looper so posted ad work finishes before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        // BackScreen runs as if the ad had finished, turning the open ad on again
        EUGeneralHelper.is_show_open_ad = false;
        // is_show_open_ad was cleared first, so finding it true afterwards shows that back went
        // through the ad-finished path.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(EUGeneralHelper.is_show_open_ad);
        // No next activity: back finished the screen without opening another.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void inlineLoadersFollowTheSameRuleAndBackLeaves() {
        PlayUser(true);
        ActivityController<com.syviza.tools.wifitethering.vs.activity.DeviceInfoActivity> controller =
                Robolectric.buildActivity(com.syviza.tools.wifitethering.vs.activity.DeviceInfoActivity.class).setup();
        AssertBannerOnlyForOnlineUnpaidPlayUser(controller);

        // No interstitial came, so back closes the screen
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    // A resume replaces each inline banner instead of adding one more
    @Test
    public void inlineBannersStayOneAcrossResumes() {
        PlayUser(true);
        for (Class<? extends Activity> screen : List.of(BluetoothTetheringActivity.class, BluetoothStepsActivity.class,
                com.syviza.tools.wifitethering.vs.activity.DeviceInfoActivity.class, WiFiTetheringActivity.class,
                WiFiTetheringGuidActivity.class)) {
            Activity shown = Robolectric.buildActivity(screen).setup().pause().resume().get();
            // The screen's name is the failure message, so a failure points at the screen; a count
            // of one means each resume replaced the banner instead of adding one.
            assertEquals(screen.getSimpleName(), 1, ((RelativeLayout) shown.findViewById(R.id.ad_layout)).getChildCount());
        }
    }
}
