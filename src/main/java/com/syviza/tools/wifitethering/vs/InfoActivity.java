/*
 * Runs the app's info and settings screen, with the version name, a remove-ads purchase row, a
 * consent-reset row for EEA users, share, rate and privacy links, and an ad slot. Building the
 * screen starts the billing client and queries owned in-app purchases. An owned remove-ads
 * product, a newly acknowledged purchase or an ITEM_ALREADY_OWNED result stores REMOVE_ADS in
 * FastSave and calls HideViews. Each onResume decides again whether to load an ad, and picks
 * native or banner once the layout is measured. Other classes share the static info_activity
 * reference and the EUGeneralHelper.is_show_open_ad flag, which this screen sets and clears.
 */
package com.syviza.tools.wifitethering.vs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.wifitethering.vs.appads.AdNetworkClass;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.util.List;

/**
 * Registered as the billing client's PurchasesUpdatedListener in InAppBillingSetup, so results of
 * the purchase flow started in InAppPurchase arrive in onPurchasesUpdated.
 */
public class InfoActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Rows and containers of activity_info; HideViews collapses several of them, and
     * LoadBannerOrNativeAd measures rel_main, info_rel_header and setting_main_layout to size the
     * ad slot.
     */
    RelativeLayout setting_main_layout, ad_layout, rel_banner, rel_ad_free, info_rel_header,
            rel_user_consent, rel_share_app, rel_rate_us, rel_privacy, rel_main;
    View view_below_ad_free, view_below_user_consent;
    private BillingClient mBillingClient;

    FrameLayout frame_native_layout;
    /**
     * Read from the FastSave key "EEA_USER" in CheckUMPUser and false when unset; only this flag
     * decides whether the consent-reset row is shown.
     */
    boolean is_eea_user = false;
    /**
     * Set in CheckUMPUser; the reset dialog does nothing but dismiss while it is still null.
     */
    ConsentInformation mConsentInformation;
    TextView txt_version_name;

    public static Activity info_activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetView();
    }

    private void SetView() {
        // Any exception here, including the NameNotFoundException that getPackageInfo declares, is
        // printed, and the remaining setup steps and click listeners after that point are skipped.
        try {
            setContentView(R.layout.activity_info);
            // Kept in a static field so other classes can reach this activity until onDestroy
            // clears it.
            info_activity = InfoActivity.this;

            // The shared flag is raised on entry; the share, rate, purchase and consent rows lower
            // it, and BackScreen raises it again.
            EUGeneralHelper.is_show_open_ad = true;

            // Billing is connected before the views are looked up; its callbacks end in HideViews,
            // which reads the view fields assigned below.
            InAppBillingSetup();

            rel_main = findViewById(R.id.rel_main);
            info_rel_header = findViewById(R.id.info_rel_header);
            setting_main_layout = findViewById(R.id.setting_main_layout);
            ad_layout = findViewById(R.id.ad_layout);
            rel_banner = findViewById(R.id.rel_banner);
            frame_native_layout = findViewById(R.id.native_ad_layout);
            rel_ad_free = findViewById(R.id.setting_rel_ad_free);
            rel_user_consent = findViewById(R.id.setting_rel_user_consent);
            rel_share_app = findViewById(R.id.setting_rel_share_app);
            rel_rate_us = findViewById(R.id.setting_rel_rate_us);
            rel_privacy = findViewById(R.id.setting_rel_privacy);
            view_below_ad_free = findViewById(R.id.setting_view_2);
            view_below_user_consent = findViewById(R.id.setting_view_3);
            txt_version_name = findViewById(R.id.setting_txt_version);

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            // versionName can be null when the package declares none, so the label is hidden
            // instead of being set to null.
            if (version != null) {
                txt_version_name.setVisibility(View.VISIBLE);
                txt_version_name.setText(version);
            } else {
                txt_version_name.setVisibility(View.GONE);
            }

            // Must run after rel_user_consent and view_below_user_consent are found, because it
            // toggles their visibility.
            CheckUMPUser();

            rel_ad_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EUGeneralHelper.is_show_open_ad = false;

                    ConformPurchaseDialog();
                }
            });

            rel_user_consent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EUGeneralHelper.is_show_open_ad = false;

                    ConformResetDialog();
                }
            });

            rel_share_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EUGeneralHelper.is_show_open_ad = false;

                    EUGeneralClass.ShareApp(InfoActivity.this);
                }
            });

            rel_rate_us.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EUGeneralHelper.is_show_open_ad = false;

                    EUGeneralClass.RateApp(InfoActivity.this);
                }
            });

            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The privacy screen opens only when EUGeneralClass reports a connection;
                    // unlike the other rows, this one leaves the shared flag unchanged.
                    if (EUGeneralClass.isOnline(InfoActivity.this)) {
                        PrivacyPolicyScreen();
                    } else {
                        Toast.makeText(InfoActivity.this, "Internet not connected!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void PrivacyPolicyScreen() {
        Intent int_privacy = new Intent(InfoActivity.this, PrivacyPolicyActivity.class);
        startActivity(int_privacy);
    }

    /**
     * Shows the consent-reset row and its divider only for users stored as EEA, and hides both
     * otherwise. It also caches the UMP ConsentInformation for the reset dialog.
     */
    private void CheckUMPUser() {
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);

        if (!is_eea_user) {
            rel_user_consent.setVisibility(View.GONE);
            view_below_user_consent.setVisibility(View.GONE);
        } else {
            rel_user_consent.setVisibility(View.VISIBLE);
            view_below_user_consent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the dialog_rate layout and replaces its header, message and button texts. Reset
     * clears the UMP consent state and stores ADS_CONSENT_SET as false, so the app's consent flag
     * reads as not yet given. Both buttons dismiss the dialog.
     */
    public void ConformResetDialog() {
        final Dialog conform_dialog = new Dialog(InfoActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        final Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        final TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("Reset GDPR Consent");
        txt_message.setText("This will reset the state of the GDPR Consent so that you can simulate a user's first install experience.\nAre you sure you want to reset?");

        btn_yes.setText("Reset");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (mConsentInformation != null) {
                    mConsentInformation.reset();

                    FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", false);

                    Toast.makeText(InfoActivity.this, "GDPR Consent reset successfully!", Toast.LENGTH_SHORT).show();
                }

                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Builds the billing client with pending purchases enabled for one-time products and this
     * activity as the purchase listener, starts the connection, then calls queryPurchases to
     * restore an earlier remove-ads purchase.
     */
    private void InAppBillingSetup() {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases(pendingPurchasesParams).setListener(this).build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        queryPurchases();
    }

    /**
     * Confirms the purchase through the same dialog_rate layout. Purchase runs InAppPurchase and
     * prints any exception it throws; the dialog is dismissed whether or not the call succeeds.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(InfoActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        final Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        final TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");

        btn_yes.setText("Purchase");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    InAppPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Asks the billing client for details of the single INAPP product
     * EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, then launches the purchase flow for the details whose
     * id matches. The result comes back later through onPurchasesUpdated.
     */
    private void InAppPurchase() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {

                        String productId;

                        // If the list comes back empty, nothing is launched and the user sees no
                        // further screen.
                        for (ProductDetails productDetails : productDetailsList) {
                            productId = productDetails.getProductId();

                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId))  {
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

                                BillingResult billingResult1 = mBillingClient.launchBillingFlow(InfoActivity.this, billingFlowParams);
                                billingResult1.getResponseCode();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Restores the ad-free state from purchases the store already holds for INAPP products.
     */
    private void queryPurchases() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        mBillingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

                        // A null list ends the callback without changing any state.
                        if (purchases == null) {
                            return;
                        }

                        if (!purchases.isEmpty()) {
                            for (Purchase purchase: purchases) {
                                // This path checks only the product id; the purchase state is not
                                // examined before REMOVE_ADS is stored.
                                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                    HideViews();
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * On OK with a list, each purchase goes through handlePurchase. USER_CANCELED changes nothing.
     * ITEM_ALREADY_OWNED marks ads as removed at once, without a list. Any other response code is
     * ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // User cancelled the purchase flow; nothing to do.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Remove-ads item already purchased
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Acts only on purchases in the PURCHASED state, so a PENDING purchase is left untouched until
     * a later update. An unacknowledged purchase is acknowledged first, and the ads are removed
     * only if the acknowledge result is OK. An already acknowledged purchase removes them directly
     * when it holds the remove-ads product.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            // A purchase still unacknowledged goes to acknowledgePurchase with its token;
            // REMOVE_ADS is stored only from the listener above, and only on an OK result.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AdMobConsent();
    }

    /**
     * Loads an ad only when FireBaseInitializeApp.IsAdPurchased() is false, the device is online
     * and IsGooglePlayUser() is true; in every other case HideViews collapses the ad slot and the
     * related rows.
     */
    private void AdMobConsent() {
        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (EUGeneralClass.isOnline(InfoActivity.this)) {
                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    LoadBannerOrNativeAd();
                } else {
                    HideViews();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void LoadBannerOrNativeAd() {
        // Once laid out, show a native ad if the free space below the settings fits it, else a banner
        rel_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so each onResume measures
                // once and loads a single ad.
                rel_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Free height is rel_main minus the settings block, one normalPadding and the
                // header. Example in pixels: 1920 - 1100 - 32 - 160 = 628, so a native ad 600
                // pixels high fits.
                int adSpaceHeight = rel_main.getHeight() - setting_main_layout.getHeight() - getResources().getDimensionPixelSize(R.dimen.normalPadding) - info_rel_header.getHeight();
                int nativeHeightPixel = getResources().getDimensionPixelSize(R.dimen.ad_native_height);

                // The comparison is strict, so free space exactly equal to the native height falls
                // back to the banner.
                if (adSpaceHeight > nativeHeightPixel) {
                    LoadNativeAd();
                    rel_banner.setVisibility(View.GONE);
                } else {
                    LoadBannerAd();
                    frame_native_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void LoadBannerAd() {
        // Both ad kinds are placed in the same ad_layout container that HideViews collapses.
        RelativeLayout rel_banner_ad = findViewById(R.id.ad_layout);

        AdNetworkClass.ShowBannerAd(InfoActivity.this, rel_banner_ad);
    }

    private void LoadNativeAd() {
        RelativeLayout rel_native_ad = findViewById(R.id.ad_layout);

        FrameLayout frame_native_layout = findViewById(R.id.native_ad_layout);
        // Inflated with no parent; AdNetworkClass receives the view together with the frame and
        // the container to place it in.
        NativeAdView ad_view_native = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);

        AdNetworkClass.ShowNativeAd(InfoActivity.this, frame_native_layout, rel_native_ad, ad_view_native);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The native ad is paused with the screen and destroyed in onDestroy, both through
        // AdNetworkClass's static calls.
        AdNetworkClass.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when the static field still points at this instance, so a newer
        // InfoActivity's reference is not wiped.
        if (info_activity == this) {
            info_activity = null;
        }

        AdNetworkClass.DestroyNativeAd();
    }

    /**
     * Collapses the ad container, the remove-ads row and the consent row together with their
     * dividers; the consent row is hidden even for EEA users.
     */
    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
        rel_ad_free.setVisibility(View.GONE);
        view_below_ad_free.setVisibility(View.GONE);
        rel_user_consent.setVisibility(View.GONE);
        view_below_user_consent.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // BackScreen raises the shared flag again and closes the screen with
        // overridePendingTransition(0, 0), so no exit animation plays.
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;

        finish();
        overridePendingTransition(0, 0);
    }
}
