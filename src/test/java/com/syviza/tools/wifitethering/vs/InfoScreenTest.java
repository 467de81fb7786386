/*
 * Opens the info screen as a Play-installed, online app and checks each row by clicking it and
 * reading what Robolectric recorded: started activities, dialogs, toasts and FastSave flags. The
 * consent row's visibility depends on FastSave flags saved before the screen is built, so a test
 * reopens the screen after changing them.
 */
package com.syviza.tools.wifitethering.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The info screen for an online, unpaid Play user: version label, consent reset, share,
 * rate and the privacy policy.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {
    private Application app;
    /**
     * Web address of the app's store page, built from the package name; both share and the rate
     * fallback must use it.
     */
    private String store_link;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Records the Play Store as installer and initiator, so the app reads as installed from
        // the Play Store.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        store_link = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
    }

    /**
     * Builds and resumes the screen, then idles the main looper so posted work has run.
     */
    private InfoActivity OpenInfo() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return info;
    }

    @Test
    public void versionLabelAndConsentResetForEeaUsersOnly() {
        InfoActivity info = OpenInfo();
        assertEquals("1.10", ((TextView) info.findViewById(R.id.setting_txt_version)).getText().toString());
        // With no consent flags saved, the consent-reset row is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.setting_rel_user_consent).getVisibility());

        // Both flags are saved before reopening because the row's visibility is decided when the
        // screen is built.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        info = OpenInfo();
        assertEquals(View.VISIBLE, info.findViewById(R.id.setting_rel_user_consent).getVisibility());

        info.findViewById(R.id.setting_rel_user_consent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button btn_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        assertEquals("Reset", btn_yes.getText().toString());
        btn_yes.performClick();
        assertFalse(dialog.isShowing());
        // The lookup default is true, so a false result shows that the reset wrote false.
        assertFalse(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", true));
        assertEquals("GDPR Consent reset successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsStoreLinkAndRateFallsBackToWebLink() {
        InfoActivity info = OpenInfo();

        info.findViewById(R.id.setting_rel_share_app).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(store_link, share.getStringExtra(Intent.EXTRA_TEXT));

        info.findViewById(R.id.setting_rel_rate_us).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        // No store app: only a browser answers, so market:// throws ActivityNotFoundException
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(store_link));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // From here unresolvable intents throw ActivityNotFoundException; only the web store link
        // resolves, to the registered browser, so the second tap must end on it.
        shadowOf(app).checkActivities(true);
        info.findViewById(R.id.setting_rel_rate_us).performClick();
        assertEquals(store_link, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPolicyOpensOnlineAndToastsOffline() {
        InfoActivity info = OpenInfo();

        info.findViewById(R.id.setting_rel_privacy).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        // Builds the policy screen from the recorded intent to check that it shows text and that
        // back finishes it.
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.txt_privacy_policy)).getText().length() > 0);
        privacy.findViewById(R.id.img_back).performClick();
        assertTrue(privacy.isFinishing());

        // Removing the active network makes the device offline; the tap must then start nothing
        // and only show a toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        info.findViewById(R.id.setting_rel_privacy).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Internet not connected!", ShadowToast.getTextOfLatestToast());
    }
}
