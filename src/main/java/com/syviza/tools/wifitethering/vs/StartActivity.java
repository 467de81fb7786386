/*
 * Main screen of the app: it routes taps to the tethering, hotspot, device-info and info screens,
 * toggles Wi-Fi and Bluetooth, shows a banner ad and sells a one-time remove-ads product. Taps
 * that need permissions first record a choice in click, so that NextScreen can finish the action
 * either at once or after onRequestPermissionsResult reports a grant. The Wi-Fi and Bluetooth
 * toggles act directly on older Android versions and otherwise launch a system panel or request
 * intent, whose outcome comes back through onActivityResult and is re-read from the system. The
 * Bluetooth icon and isChecked are kept in step by onStart, the toggle, CheckBlueToothState and a
 * state-change receiver that lives between onResume and onPause. Billing is set up in onCreate,
 * and owned or newly bought remove-ads purchases store a REMOVE_ADS flag through FastSave and hide
 * the ad views.
 */
package com.syviza.tools.wifitethering.vs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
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
import com.syviza.tools.wifitethering.vs.activity.WiFiTetheringActivity;
import com.syviza.tools.wifitethering.vs.appads.AdNetworkClass;

import java.util.List;

import rb.exit.nativelibrary.MyExitView;

/**
 * Implements PurchasesUpdatedListener so that the billing client built in InAppBillingSetup
 * delivers purchase outcomes to onPurchasesUpdated.
 */
public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    LinearLayout ll_information, ll_wifi_tethering, ll_wifihotspot;
    SharedPreferences prefs;
    WifiManager mWiFiManager;
    /**
     * Mirrors the last Wi-Fi state written to the "wifi" preference; onCreate reads the
     * preference, not WifiManager, to pick the first icon.
     */
    boolean isWifi = false;
    ImageView img_wifiConnection, img_bluetoothConnection, img_info, img_ad_free;
    /**
     * Built with this activity during field initialization; the rest of the class reaches
     * PermissionClass through static calls.
     */
    PermissionClass permissionClass = new PermissionClass(this);
    /**
     * Push animation played on the Wi-Fi and Bluetooth icons when they are tapped, loaded once in
     * onCreate.
     */
    Animation objAnimation;
    /**
     * Null on a device without Bluetooth; onStart checks it for null, while BluetoothStateOnOff
     * and CheckBlueToothState fetch the adapter again into locals.
     */
    public static BluetoothAdapter mBluetoothAdapter;
    public static Activity start_activity;

    /**
     * Pending action from the last tap: 1 opens the tethering screen, 2 the hotspot screen, 3
     * toggles Bluetooth; NextScreen reads it, also after a permission prompt, and any other value
     * does nothing.
     */
    public int click;
    /**
     * Set by onActivityResult only for request code 5.
     */
    public boolean isBtnDeviceVisible = false;
    /**
     * Believed Bluetooth state, which decides whether the toggle enables or disables; written by
     * onStart, the toggle, CheckBlueToothState and the state receiver.
     */
    boolean isChecked = false;

    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // A static reference to this activity is kept for the exit dialog; onDestroy clears it.
        start_activity = this;

        EUGeneralHelper.is_show_open_ad = false;

        // Prepares the exit view with this activity before onBackPressed can open it.
        MyExitView.init(this);

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);

        // Also queries existing purchases, whose callback may set the REMOVE_ADS flag before the
        // user opens the purchase dialog.
        InAppBillingSetup();
        prefs = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
        ll_information = findViewById(R.id.ll_information);
        ll_wifi_tethering = findViewById(R.id.ll_wifitethering);
        ll_wifihotspot = findViewById(R.id.ll_wifihotspot);
        // The Bluetooth tethering tile is hidden, so Bluetooth is offered only through the icon
        // toggle.
        findViewById(R.id.ll_bluetoothtethering).setVisibility(View.GONE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        img_wifiConnection = findViewById(R.id.img_wifiConnection);
        img_bluetoothConnection = findViewById(R.id.img_bluetoothConnection);
        mWiFiManager = (WifiManager) StartActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The first Wi-Fi icon comes from the stored preference, default off, not from the live
        // Wi-Fi state; CheckWiFiState resyncs it after the settings panel returns.
        isWifi = prefs.getBoolean("wifi", false);
        if (isWifi) {
            img_wifiConnection.setBackgroundResource(R.drawable.img_on);
        } else {
            img_wifiConnection.setBackgroundResource(R.drawable.img_off);
        }

        // Each tile sets click before the permission check, so a later grant in
        // onRequestPermissionsResult opens the screen that was tapped.
        ll_wifi_tethering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click = 1;
                if (PermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });
        ll_wifihotspot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click = 2;
                if (PermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });
        ll_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, DeviceInfoActivity.class));
            }
        });

        // The Wi-Fi toggle needs no permission check; ads are hidden first, and only the path
        // before Android 10 in WiFiStateOnOff calls ShowAdViews again.
        img_wifiConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                HideAdViews();
                WiFiStateOnOff();
            }
        });
        // click is set to 3 so that a grant arriving later in onRequestPermissionsResult continues
        // into BluetoothStateOnOff through NextScreen.
        img_bluetoothConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                click = 3;
                HideAdViews();
                if (PermissionClass.HasPermission()) {
                    BluetoothStateOnOff();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(i);
            }
        });

        // Opens the confirmation dialog; the purchase itself starts only from its Purchase button.
        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConformPurchaseDialog();
            }
        });
    }

    /**
     * Before Android 10 it flips Wi-Fi itself with setWifiEnabled and updates icon and preference
     * right away; from Android 10 it opens the system Wi-Fi panel with request code 103, and
     * onActivityResult re-reads the real state through CheckWiFiState.
     */
    private void WiFiStateOnOff() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!mWiFiManager.isWifiEnabled()) {
                mWiFiManager.setWifiEnabled(true);
                img_wifiConnection.setBackgroundResource(R.drawable.img_on);
                isWifi = true;
                isWifi = prefs.edit().putBoolean("wifi", true).commit();
            } else {
                mWiFiManager.setWifiEnabled(false);
                img_wifiConnection.setBackgroundResource(R.drawable.img_off);
                isWifi = false;
                isWifi = prefs.edit().putBoolean("wifi", false).commit();
            }
            ShowAdViews();
        } else {
            startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), 103);
        }
    }

    /**
     * Dispatches on click; called from the tile handlers when permissions are held and from
     * onRequestPermissionsResult once they are granted.
     */
    public void NextScreen() {
        if (click == 1) {
            startActivity(new Intent(StartActivity.this, WiFiTetheringActivity.class));
        } else if (click == 2) {
            startActivity(new Intent(StartActivity.this, WiFiHotspotActivity.class));
        } else if (click == 3) {
            BluetoothStateOnOff();
        }
    }

    /**
     * Runs on every start, so returning from a settings screen refreshes the Bluetooth icon as
     * well.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start so the Bluetooth icon and isChecked match the adapter after the user
        // changes it elsewhere; a device without an adapter shows it off.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
            isChecked = true;
        } else {
            img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
            isChecked = false;
        }
    }

    /**
     * requestCode is not checked, so any permission result re-checks HasPermission and resumes the
     * pending click; if still denied and checkRequestPermissionRationale returns false, the
     * settings dialog opens instead of another prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionClass.HasPermission()) {
            NextScreen();
        } else if (!PermissionClass.checkRequestPermissionRationale()) {
            PermissionClass.openSettingDialog();
        }
    }

    /**
     * Chooses enable or disable from isChecked rather than from the adapter. On Android 13 and
     * later it sends an enable request (101) or a disable request (102) and leaves the icon to
     * onActivityResult; on earlier versions it calls enable or disable and updates the icon and
     * ads at once.
     */
    @SuppressLint("SetTextI18n")
    private void BluetoothStateOnOff() {
        // Without an adapter, CheckBlueToothState shows the not-supported toast, sets the icon off
        // and shows the ads again.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            CheckBlueToothState();
            return;
        }

        HideAdViews();

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (!isChecked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.startActivityForResult(this, new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 101, null);
                } else {
                    mBluetoothAdapter.enable();
                    // Short pause after enable before the icon is set; an interruption is rethrown
                    // as a RuntimeException.
                    Thread.sleep(100);
                    img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
                    isChecked = true;
                    ShowAdViews();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.startActivityForResult(this, new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE"), 102, null);
                } else {
                    mBluetoothAdapter.disable();
                    img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
                    isChecked = false;
                    ShowAdViews();
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Result codes for 101, 102 and 103 are not checked; the real adapter or Wi-Fi state is read
     * again, so a cancelled request still leaves the icon matching the system.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            CheckBlueToothState();
        }
        if (requestCode == 102) {
            CheckBlueToothState();
        }
        // Codes 101 and 102 are separate ifs above, so they also reach this chain, where they
        // match no branch.
        if (requestCode == 103) {
            CheckWiFiState();
        } else if (requestCode == 5 && resultCode == 180) {
            isBtnDeviceVisible = true;
        } else if (requestCode == 5 && resultCode == 1) {
            isBtnDeviceVisible = false;
        }
    }

    /**
     * Brings the icon, isWifi and the "wifi" preference in line with WifiManager after the Wi-Fi
     * panel closes.
     */
    private void CheckWiFiState() {
        if (mWiFiManager.isWifiEnabled()) {
            img_wifiConnection.setBackgroundResource(R.drawable.img_on);
            isWifi = true;
            isWifi = prefs.edit().putBoolean("wifi", true).commit();
        } else {
            img_wifiConnection.setBackgroundResource(R.drawable.img_off);
            isWifi = false;
            isWifi = prefs.edit().putBoolean("wifi", false).commit();
        }
    }

    /**
     * Reads the adapter again and sets the icon and isChecked from it, then shows the ad container
     * again whichever branch ran.
     */
    private void CheckBlueToothState() {
        @SuppressLint("MissingPermission") BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth; the toggle sends that case here.
        if (mBluetoothAdapter == null) {
            EUGeneralClass.ShowErrorToast(this, "Bluetooth not supported!");
            img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
            isChecked = false;
        } else if (!mBluetoothAdapter.isEnabled()) {
            img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
            isChecked = false;
        } else if (mBluetoothAdapter.isEnabled()) {
            img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
            isChecked = true;
        } else if (mBluetoothAdapter.isDiscovering()) {
            EUGeneralClass.ShowInfoToast(this, "Bluetooth is currently in device discovery process!");
        } else {
            EUGeneralClass.ShowSuccessToast(this, "Bluetooth is enabled!");
            img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
            isChecked = true;
        }

        ShowAdViews();
    }

    /**
     * Builds the billing client with this activity as purchase listener and pending purchases
     * enabled for one-time products, starts the connection with empty callbacks, then calls
     * queryPurchases.
     */
    private void InAppBillingSetup() {

        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        queryPurchases();
    }

    /**
     * Reuses the dialog_rate layout with purchase texts; Purchase starts InAppPurchase and then
     * always dismisses, Cancel only dismisses, and any exception is printed rather than thrown.
     */
    private void ConformPurchaseDialog() {
        try {
            final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
            conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            conform_dialog.setContentView(R.layout.dialog_rate);

            Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
            Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
            TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
            TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

            txt_header.setText("In-App Purchase");
            txt_message.setText("With purchasing this item all ads from application will be removed.");

            btn_yes.setText("Purchase");
            btn_no.setText("Cancel");

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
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
                @Override
                public void onClick(View v) {
                    conform_dialog.dismiss();
                }
            });

            conform_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the billing client for the remove-ads in-app product's details; the callback launches
     * the purchase flow for the matching entry, and the result arrives later in
     * onPurchasesUpdated. An empty details list launches nothing.
     */
    private void InAppPurchase() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)// Remove Ads Product id
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<ProductDetails> productDetailsList) {

                        for (ProductDetails productDetails : productDetailsList) {
                            String productId = productDetails.getProductId();

                            // Launch the purchase flow for the remove-ads product
                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId)) {

                                ImmutableList productDetailsParamsList =
                                        ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

                                BillingResult result = mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams);
                                int response = result.getResponseCode();
                            }
                        }
                    }
                });
    }

    /**
     * Reads in-app purchases already owned; the callback only ever sets REMOVE_ADS to true and
     * does not hide any views itself.
     */
    private void queryPurchases() {

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        PurchasesResponseListener listener = new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

                // Restore the remove-ads flag if the product is already owned
                if (purchases == null)
                    return;
                if (!purchases.isEmpty()) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        }
                    }

                }
            }
        };
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, listener);
    }

    /**
     * OK with a non-null list sends each purchase to handlePurchase; ITEM_ALREADY_OWNED grants the
     * flag and hides the ads directly; every other response code leaves state unchanged.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // user has purchase the product
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            // Cancelled purchases need no action

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();

        }
    }

    /**
     * Acts only on purchases in the PURCHASED state, so pending ones are skipped here. An
     * unacknowledged purchase is acknowledged first and the grant happens in the callback on OK;
     * an acknowledged one is granted at once if it contains the remove-ads product.
     */
    private void handlePurchase(Purchase purchase) {
        // check for purchase state
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener purchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

                    // check billing response code
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        // Grant entitlement to the user
                        // Remove Ads
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();

                    }
                }
            };


            if (!purchase.isAcknowledged()) {
                // then acknowledge it
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseResponseListener);
            } else {
                // user has purchased the product and is acknowledged
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    // Grant entitlement to the user
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered on every resume and unregistered in onPause; any exception
        // from the registration is swallowed.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mBluetoothStateReceiver, filter);
        } catch (Exception ignored) {
        }

        // Runs on each resume, so the banner is reloaded and the ad-free icon re-evaluated every
        // time the screen returns.
        AdMobConsent();
    }

    /**
     * Pairs with the registration in onResume so the receiver is active only while the screen is
     * in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBluetoothStateReceiver);
    }

    /**
     * The reference is cleared only if it still points to this instance, so destroying an older
     * instance leaves a newer one's reference in place.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (start_activity == this) {
            start_activity = null;
        }
    }

    /**
     * Marks the ad as closed in EUGeneralHelper, then loads the banner and updates the ad-free
     * icon.
     */
    private void AdMobConsent() {

        EUGeneralHelper.is_ad_closed = true;

        LoadBannerRectangleAd();
        ShowHideAdFreeIcon();
    }

    /**
     * The icon shows only when online, IsGooglePlayUser is true and IsAdPurchased is false; for
     * example, offline it is hidden whatever the purchase state.
     */
    private void ShowHideAdFreeIcon() {

        if (EUGeneralClass.isOnline(StartActivity.this)) {

            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                if (!FireBaseInitializeApp.IsAdPurchased()) {
                    img_ad_free.setVisibility(View.VISIBLE);
                } else {
                    img_ad_free.setVisibility(View.GONE);
                }
            } else {
                img_ad_free.setVisibility(View.GONE);
            }
        } else {
            img_ad_free.setVisibility(View.GONE);
        }
    }

    private void LoadBannerRectangleAd() {

        RelativeLayout adContainer = findViewById(R.id.ad_layout);

        AdNetworkClass.ShowBannerRectangleAd(this, adContainer);
    }

    /**
     * Unlike HideAdViews it also hides the ad-free icon; used once the remove-ads entitlement is
     * granted, and it looks the icon up again.
     */
    private void HideViews() {

        RelativeLayout adContainer = findViewById(R.id.ad_layout);

        AdNetworkClass.HideAdLayout(adContainer);

        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    /**
     * Hides the banner container only, around the Wi-Fi and Bluetooth toggles.
     */
    private void HideAdViews() {

        RelativeLayout adContainer = findViewById(R.id.ad_layout);

        AdNetworkClass.HideAdLayout(adContainer);
    }

    /**
     * Only makes the container visible again; it does not reload an ad.
     */
    private void ShowAdViews() {

        RelativeLayout adContainer = findViewById(R.id.ad_layout);
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps isChecked and the icon in step with changes made outside the app; transitional states
     * are ignored, and a missing extra reads as ERROR, which matches no case.
     */
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        isChecked = false;
                        img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        isChecked = true;
                        img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    };

    /**
     * The exit screen from MyExitView opens only when no ad purchase is recorded, the device is
     * online and IsGooglePlayUser is true, so openAd is always false when passed there; every
     * other combination uses EUGeneralClass.ExitDialog.
     */
    @Override
    public void onBackPressed() {

        boolean openAd = FireBaseInitializeApp.IsAdPurchased();

        if (!openAd) {

            if (EUGeneralClass.isOnline(StartActivity.this)) {

                boolean AdNetwork = FireBaseInitializeApp.IsGooglePlayUser();

                if (AdNetwork) {

                    MyExitView.OpenExitScreen(openAd, AdNetwork, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);

                } else {
                    EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
                }
            } else {
                EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
            }

        } else {
            EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        }
    }
}
