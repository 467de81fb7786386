/*
 * Checks the remove-ads flow on the info and home screens by clicking the offer, confirming the
 * dialog, and then passing purchase results straight to each screen's onPurchasesUpdated. The
 * REMOVE_ADS flag in FastSave is the shared state: each test reads it, and once it is set the
 * offer and the ad layout are hidden. Tests start from a Play-installed app on Robolectric's
 * default online network, the conditions under which the offer is shown.
 */
package com.syviza.tools.wifitethering.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Remove ads on the info screen's row and the home screen's ad-free icon: the billing
 * stand-in answers unpaid, and only an owned purchase made here turns the ads off.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    /**
     * Purchase JSON for an acknowledged remove_ads purchase; tests derive failing variants from it
     * by replacing the product id, the purchase state or the acknowledged flag.
     */
    private static final String OWNED = "{\"productId\":\"remove_ads\",\"purchaseState\":1,\"acknowledged\":true,\"purchaseToken\":\"t\"}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The Play Store as installer is one of the conditions for showing the offer.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
    }

    @Test
    public void infoScreenPurchaseEndsUnpaidAndOwnedPurchaseHidesAds() throws Exception {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The offer row starts visible for an unpaid user.
        assertEquals(View.VISIBLE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());

        BuyAndExpectNoPurchase(info.findViewById(R.id.setting_rel_ad_free));
        assertEquals(View.VISIBLE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());

        // An OK result with the owned purchase sets REMOVE_ADS and hides the ad layout, the offer
        // row and setting_view_2.
        Update(info, BillingClient.BillingResponseCode.OK, OWNED);
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.GONE, info.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.setting_view_2).getVisibility());
    }

    @Test
    public void homeScreenIconPurchaseEndsUnpaidAndAcknowledgedPurchaseHidesAds() throws Exception {
        // The home screen shows the offer as an icon rather than a row.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_ad_free).getVisibility());

        BuyAndExpectNoPurchase(home.findViewById(R.id.img_ad_free));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_ad_free).getVisibility());

        // Not yet acknowledged: ads go only once the acknowledgement answers OK
        Update(home, BillingClient.BillingResponseCode.OK, OWNED.replace("\"acknowledged\":true", "\"acknowledged\":false"));
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.GONE, home.findViewById(R.id.img_ad_free).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void onlyAnOwnedRemoveAdsPurchaseTurnsAdsOff() throws Exception {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Each of these three updates fails one condition (a different purchase state, a different
        // product id, a non-OK response code), and none may set the flag.
        Update(info, BillingClient.BillingResponseCode.OK, OWNED.replace("\"purchaseState\":1", "\"purchaseState\":2"));
        Update(info, BillingClient.BillingResponseCode.OK, OWNED.replace("remove_ads", "other_item"));
        Update(info, BillingClient.BillingResponseCode.USER_CANCELED, OWNED);
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.VISIBLE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());

        // Play reports the item as already owned: granted without a purchase list
        info.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null);
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.GONE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());
    }

    @Test
    public void adFreeOfferOnlyForOnlineUnpaidPlayUsers() {
        // Paid
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        ExpectNoOffer();
        // Each condition is undone right after its check, so only one condition is unmet at a
        // time.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);

        // Installed by another store
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "other.store", "other.store");
        ExpectNoOffer();
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");

        // Offline
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ExpectNoOffer();
    }

    /**
     * Builds both screens under the current conditions and expects neither to show the offer or
     * the ad layout.
     */
    private void ExpectNoOffer() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, info.findViewById(R.id.setting_rel_ad_free).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.img_ad_free).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
    }

    // Clicks the offer, confirms "Purchase": the stand-in finds no product, so nothing is bought
    private static void BuyAndExpectNoPurchase(View offer) {
        offer.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button btn_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        assertEquals("Purchase", btn_yes.getText().toString());
        btn_yes.performClick();
        // Idles so the billing work started by the confirmation has run before the flag is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
    }

    /**
     * Delivers a one-item list holding a purchase built from json with an empty signature, as if
     * billing had called back, then idles so follow-up work posted to the main looper finishes.
     * The Purchase constructor can throw on malformed JSON, hence throws Exception.
     */
    private static void Update(PurchasesUpdatedListener screen, int responseCode, String json) throws Exception {
        BillingResult result = BillingResult.newBuilder().setResponseCode(responseCode).build();
        screen.onPurchasesUpdated(result, Collections.singletonList(new Purchase(json, "")));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
