/*
 * Home screen that sends taps to the Wi-Fi tethering, Bluetooth tethering and device-info screens,
 * switches the Wi-Fi and Bluetooth radios from two icon buttons, shows a native ad, and sells a
 * one-time item that removes ads. The click field records which action was tapped, so NextScreen
 * can run it either at once or after the permission result comes back. The Bluetooth icon and
 * isChecked are kept in step by onStart, by the state receiver registered between onResume and
 * onPause, and by the activity-result handler. Billing is set up in onCreate. A confirmed or
 * already-owned purchase stores REMOVE_ADS in FastSave, and AdMobConsent reads that flag on each
 * resume to decide whether ads load or their views are hidden.
 */
package com.syviza.tools.wifitethering.vs.activity;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.wifitethering.vs.EUGeneralClass;
import com.syviza.tools.wifitethering.vs.EUGeneralHelper;
import com.syviza.tools.wifitethering.vs.InfoActivity;
import com.syviza.tools.wifitethering.vs.PermissionClass;
import com.syviza.tools.wifitethering.vs.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

/**
 * Registered as the billing client's purchase listener, so onPurchasesUpdated receives the outcome
 * of every billing flow launched from InAppPurchase.
 */
public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Static handle to the live instance: set in onCreate, cleared in onDestroy and passed to the
     * exit dialog on back press.
     */
    public static Activity start_activity;
    /**
     * Read from the "wifi" preference in onCreate to pick the first Wi-Fi icon; it is not read
     * back anywhere else in this class.
     */
    boolean isWifi = false;
    WifiManager mWiFiManager;
    /**
     * Built during field initialization, before onCreate runs; the listeners below call
     * PermissionClass only through its static methods.
     */
    PermissionClass permissionClass = new PermissionClass(this);
    /**
     * Default adapter captured in onCreate and read in onStart; it is null on hardware without
     * Bluetooth.
     */
    public static BluetoothAdapter mBluetoothAdapter;
    /**
     * Written only by onActivityResult for request code 5.
     */
    public boolean isBtnDeviceVisible = false;
    /**
     * Pending action for NextScreen: 1 opens Wi-Fi tethering, 2 opens Bluetooth tethering, 3
     * toggles Bluetooth; it stays 0 until the first tap.
     */
    public int click;
    ImageView img_wifiConnection, img_bluetoothConnection, img_info, img_ad_free;
    Animation objAnimation;
    LinearLayout ll_information, ll_wifitethering, ll_bluetoothtethering;
    SharedPreferences prefs;
    /**
     * Assumed Bluetooth state; BluetoothStateOnOff uses this, not the adapter, to choose between
     * turning Bluetooth on or off.
     */
    boolean isChecked = false;
    /**
     * Assigned only inside HideViews, which looks it up each time.
     */
    RelativeLayout rel_native_ad;

    /* BillingResult : */
    private BillingClient mBillingClient;

    /* Native Ad Mob : */
    NativeAd ad_mob_native_ad;
    /**
     * Kept after the load, but only LoadAdMobNativeAd uses it.
     */
    AdRequest native_ad_request;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Assigned before any listener exists, so code that reads start_activity sees this
        // instance from the first tap.
        start_activity = this;

        // Resets a shared flag in EUGeneralHelper each time this screen is created.
        EUGeneralHelper.is_show_open_ad = false;

        // One animation instance is reused by every icon tap below.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);

        // The purchase query started here writes only to FastSave, so it does not need the views
        // looked up below.
        InAppBillingSetup();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ll_information = findViewById(R.id.ll_information);
        ll_wifitethering = findViewById(R.id.ll_wifitethering);
        ll_bluetoothtethering = findViewById(R.id.ll_bluetoothtethering);
        // The hotspot tile is always hidden on this screen.
        findViewById(R.id.ll_wifihotspot).setVisibility(View.GONE);
        // Null on hardware without Bluetooth; onStart checks for that before using it.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        img_wifiConnection = findViewById(R.id.img_wifiConnection);
        img_bluetoothConnection = findViewById(R.id.img_bluetoothConnection);
        // Taken from the application context, so the manager is not tied to this activity's
        // lifetime.
        mWiFiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The first icon comes from the last stored value, not the live radio state. The live
        // state is read again only in CheckWiFiState, after the Wi-Fi panel returns.
        isWifi = prefs.getBoolean("wifi", false);

        if (isWifi) {
            img_wifiConnection.setBackgroundResource(R.drawable.img_on);
        } else {
            img_wifiConnection.setBackgroundResource(R.drawable.img_off);
        }

        ll_wifitethering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // click is set before the permission check so that, if a request is needed,
                // onRequestPermissionsResult can pick up the same action through NextScreen.
                click = 1;
                if (PermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        ll_bluetoothtethering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the Wi-Fi tile, with 2 so NextScreen opens the Bluetooth
                // tethering screen.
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
                // Device info opens without any permission check.
                startActivity(new Intent(StartActivity.this, DeviceInfoActivity.class));
            }
        });

        // Unlike the Bluetooth icon, the Wi-Fi toggle is not gated on PermissionClass.
        img_wifiConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                WiFiStateOnOff();
            }
        });

        img_bluetoothConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                // Value 3 makes NextScreen toggle Bluetooth instead of opening a screen once
                // permission is granted.
                click = 3;
                if (PermissionClass.HasPermission()) {
                    BluetoothStateOnOff();
                } else {
                    PermissionClass.RequestPermissions();
                }

            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                Intent intent = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(intent);
            }
        });

        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                // Purchases go through a confirmation dialog first; the billing flow starts only
                // from its Purchase button.
                ConformPurchaseDialog();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter state may change while the activity is in the background. Refreshing here
        // keeps the icon and isChecked correct on return. mBluetoothAdapter is null on devices
        // without Bluetooth.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
            isChecked = true;
        } else {
            img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
            isChecked = false;
        }
    }

    /**
     * Dispatches on click. With click still 0, as when a permission result arrives before any tap,
     * it does nothing.
     */
    public void NextScreen() {
        if (click == 1) {
            startActivity(new Intent(this, WiFiTetheringActivity.class));
        } else if (click == 2) {
            startActivity(new Intent(this, BluetoothTetheringActivity.class));
        } else if (click == 3) {
            BluetoothStateOnOff();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            CheckBlueToothState();
        }
        if (requestCode == 102) {
            CheckBlueToothState();
        }
        // The else-if chain hangs only off the 103 test, so codes 101 and 102 also reach the
        // request-code-5 tests, which they never match.
        if (requestCode == 103) {
            CheckWiFiState();
        } else if (requestCode == 5 && resultCode == 180) {
            isBtnDeviceVisible = true;
        } else if (requestCode == 5 && resultCode == 1) {
            isBtnDeviceVisible = false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionClass.HasPermission()) {
            NextScreen();
        } else {
            if (!PermissionClass.checkRequestPermissionRationale()) {
                PermissionClass.openSettingDialog();
            }
        }
    }

    /**
     * Brings the icon and the stored "wifi" flag in line with the live radio state after the Wi-Fi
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
     * Below Android 10, Wi-Fi is toggled directly, and the icon and preference are updated right
     * away without waiting for the radio to finish. From Android 10 on, where setWifiEnabled is
     * deprecated, the system Wi-Fi panel opens and the update waits for onActivityResult with code
     * 103.
     */
    private void WiFiStateOnOff() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            //noinspection deprecation
            if (!mWiFiManager.isWifiEnabled()) {
                //noinspection deprecation
                mWiFiManager.setWifiEnabled(true);
                img_wifiConnection.setBackgroundResource(R.drawable.img_on);
                isWifi = true;
                isWifi = prefs.edit().putBoolean("wifi", true).commit();
            } else {
                //noinspection deprecation
                mWiFiManager.setWifiEnabled(false);
                img_wifiConnection.setBackgroundResource(R.drawable.img_off);
                isWifi = false;
                isWifi = prefs.edit().putBoolean("wifi", false).commit();
            }
        } else {
            // The panel lets the user change Wi-Fi without leaving the app; the state it leaves
            // behind is read back in CheckWiFiState.
            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
            startActivityForResult(intent, 103);
        }
    }

    private void CheckBlueToothState() {
        // A fresh adapter is read here instead of the static field, so a device without Bluetooth
        // is reported with a toast and the icon is forced off.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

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
    }

    /**
     * From Android 13 (TIRAMISU), the system is asked through a request intent and
     * onActivityResult reads the result back. Below that, enable or disable is called directly and
     * the icon changes at once.
     */
    private void BluetoothStateOnOff() {
        // This local shadows the static field, so a fresh default adapter is read on each tap. If
        // it is null, the pre-TIRAMISU branch reports it through CheckBlueToothState.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (!isChecked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Once isChecked is true, every tap goes to the disable branch. Only this
                    // method, onStart, CheckBlueToothState and the state receiver keep isChecked
                    // in step with the adapter.
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, 101);
                } else if (mBluetoothAdapter == null) {
                    CheckBlueToothState();
                } else {
                    //noinspection deprecation
                    mBluetoothAdapter.enable();
                    // enable only starts the switch, so after this 100 ms pause the icon may still
                    // run ahead of the radio. The state receiver corrects it when STATE_ON or
                    // STATE_OFF arrives.
                    Thread.sleep(100);
                    img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
                    isChecked = true;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Intent disableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
                    // Request code 102 brings the result back to onActivityResult, which reads the
                    // adapter again rather than trusting the result code.
                    startActivityForResult(disableIntent, 102);
                } else {
                    //noinspection deprecation
                    mBluetoothAdapter.disable();
                    // Like the enable branch, the icon is set at once and the receiver later
                    // confirms it with STATE_OFF.
                    img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
                    isChecked = false;
                }
            }
        } catch (InterruptedException e) {
            // Thread.sleep is the only source of the checked exception; an interrupt is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; the exit dialog from EUGeneralClass handles
        // it, given this instance.
        EUGeneralClass.ExitDialog(this, start_activity);
    }


    /* AdMob Ads Initialization.... */
    private void LoadAdMobNativeAd() {
        // Requests one native ad with the unit id from EUGeneralHelper and starts video muted. On
        // success, the new ad view replaces the frame's contents, so loads on later resumes do not
        // stack ads. On failure, only a log line is written and the frame keeps whatever it held.
        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                // Inflated without a parent because it is added to the frame by hand two lines
                // later.
                @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
                PopulateAdMobNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();
        native_ad_request = new AdRequest.Builder().build();
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateAdMobNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Kept so onPause and onDestroy can destroy the ad that is shown.
        ad_mob_native_ad = nativeAd;

        View adAppIconView = adView.findViewById(R.id.ad_app_icon);
        View adHeadlineView = adView.findViewById(R.id.ad_headline);
        View adBodyView = adView.findViewById(R.id.ad_body);
        View adStarsView = adView.findViewById(R.id.ad_stars);
        View adPriceView = adView.findViewById(R.id.ad_price);
        View adStoreView = adView.findViewById(R.id.ad_store);
        View adAdvertiserView = adView.findViewById(R.id.ad_advertiser);
        View adCallToActionView = adView.findViewById(R.id.ad_call_to_action);

        // Each asset view must be registered with the NativeAdView before setNativeAd, so the SDK
        // can track which views show which asset.
        adView.setIconView(adAppIconView);
        adView.setHeadlineView(adHeadlineView);
        adView.setBodyView(adBodyView);
        adView.setStarRatingView(adStarsView);
        adView.setPriceView(adPriceView);
        adView.setStoreView(adStoreView);
        adView.setAdvertiserView(adAdvertiserView);
        adView.setCallToActionView(adCallToActionView);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) adHeadlineView).setText(nativeAd.getHeadline());
        ((TextView) adBodyView).setText(nativeAd.getBody());
        ((Button) adCallToActionView).setText(nativeAd.getCallToAction());

        // A missing icon collapses its view (GONE), while the other missing assets below only hide
        // theirs (INVISIBLE) and keep their space.
        if (nativeAd.getIcon() == null) {
            adAppIconView.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            adAppIconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adPriceView.setVisibility(View.INVISIBLE);
        } else {
            adPriceView.setVisibility(View.VISIBLE);
            ((TextView) adPriceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adStoreView.setVisibility(View.INVISIBLE);
        } else {
            adStoreView.setVisibility(View.VISIBLE);
            ((TextView) adStoreView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adStarsView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStarsView).setRating(nativeAd.getStarRating().floatValue());
            adStarsView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adAdvertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiserView).setText(nativeAd.getAdvertiser());
            adAdvertiserView.setVisibility(View.VISIBLE);
        }

        // These fixed visibilities come after the per-asset checks and so win over them: body,
        // store and price always end up hidden, and stars and advertiser always end up shown, even
        // when the ad gave no value for them.
        adBodyView.setVisibility(View.GONE);
        adStarsView.setVisibility(View.VISIBLE);
        adAdvertiserView.setVisibility(View.VISIBLE);
        adStoreView.setVisibility(View.GONE);
        adPriceView.setVisibility(View.GONE);
        // Called last, after every view is bound and filled, so the SDK takes the finished layout.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; the receiver is never active while the screen
        // is paused.
        unregisterReceiver(mBluetoothStateReceiver);
        if (ad_mob_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            // A new ad is requested on the next resume through AdMobConsent, if ads are still
            // allowed.
            ad_mob_native_ad.destroy();
        }
    }


    @Override
    protected void onResume() {
        // Runs on every return to the screen, so a purchase or a change in connectivity takes
        // effect on the next resume.
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // The receiver is registered on every resume and unregistered on pause. The catch
            // swallows any failure so a registration error cannot stop AdMobConsent from running.
            registerReceiver(mBluetoothStateReceiver, filter);
        } catch (Exception ignore) {
        }
        // Called on every resume, so an ad is requested again each time the screen comes back
        // while ads are allowed.
        AdMobConsent();
    }

    /**
     * Acts only on the final STATE_OFF and STATE_ON. The turning-on and turning-off states, and
     * the ERROR default for a missing extra, leave isChecked and the icon unchanged. This is how a
     * guessed icon from BluetoothStateOnOff, or a change made elsewhere while the screen is shown,
     * gets corrected.
     */
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The ERROR default means a broadcast without EXTRA_STATE matches no case.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        isChecked = false;
                        img_bluetoothConnection.setBackgroundResource(R.drawable.img_off);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        isChecked = true;
                        img_bluetoothConnection.setBackgroundResource(R.drawable.img_on);
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance that has already replaced start_activity from
        // being cleared by an older one being destroyed.
        if (start_activity == this) {
            start_activity = null;
        }
        if (ad_mob_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            ad_mob_native_ad.destroy();
        }
    }

    /* Load ads unless they were removed or the device is offline.... */
    private void AdMobConsent() {
        // REMOVE_ADS is set by the billing code in this class. When it is true, or when the device
        // is offline, the ad views are hidden; otherwise AdsProcess makes the final decision.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads) {
            boolean isOnline = EUGeneralClass.isOnline(this);
            if (isOnline) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is stored as true; its default of false
        // hides them. No code in this class writes the flag.
        boolean is_google_play_store_user_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_google_play_store_user_only) {
            LoadAdMobNativeAd();
        } else {
            HideViews();
        }
    }

    /* Hide Views from Home Screen.... */
    private void HideViews() {
        // Both views are looked up on every call because nothing else assigns rel_native_ad.
        // Hiding the ad-free button also removes the way to start a second purchase from this
        // screen.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    /* Setup Purchase Dialog.... */
    private void ConformPurchaseDialog() {
        try {
            // Reuses the dialog_rate layout and replaces its header, message and button texts with
            // purchase wording.
            final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
            conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            conform_dialog.setContentView(R.layout.dialog_rate);
            Button btn_conform_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
            Button btn_conform_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
            TextView txt_conform_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
            TextView txt_conform_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
            txt_conform_header.setText("Confirm Your In-App Purchase");
            txt_conform_message.setText("With purchasing this item all ads from application will be removed.");
            btn_conform_yes.setText("Purchase");
            btn_conform_no.setText("Cancel");
            btn_conform_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The billing flow is asynchronous, so the dialog is dismissed without
                        // waiting for the outcome, which arrives in onPurchasesUpdated.
                        InAppPurchase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    conform_dialog.dismiss();
                }
            });
            btn_conform_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    conform_dialog.dismiss();
                }
            });
            conform_dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog is printed and not rethrown, so the tap simply
            // shows nothing.
            e.printStackTrace();
        }
    }

    /* In-App Purchase work here.... */
    private void InAppBillingSetup() {
        // Pending purchases are enabled and this activity is the purchase listener. Both
        // connection callbacks below are empty, so neither setup success nor a lost connection
        // triggers any action.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {

                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {

                    }

                }
        );
        // The restore check updates only FastSave, so an owned item hides ads from the next
        // AdMobConsent call after its answer arrives, not at once.
        queryPurchases();
    }

    /**
     * Looks up the details of REMOVE_ADS_PRODUCT_ID as a one-time in-app product, then launches
     * the billing flow for the matching entry; the result arrives later in onPurchasesUpdated.
     */
    private void InAppPurchase() {

        /* This is for purchase item.... */
        ImmutableList<QueryProductDetailsParams.Product> productList1 = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID).setProductType(BillingClient.ProductType.INAPP).build());

        QueryProductDetailsParams queryProductDetailsParams1 = QueryProductDetailsParams.newBuilder().setProductList(productList1).build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams1, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {

                // An empty details list launches nothing, so the tap has no visible effect.
                for (ProductDetails productDetails : productDetailsList) {
                    String offerToken1 = productDetails.getProductId();
                    if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(offerToken1)) {
                        ImmutableList productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                        // The flow is launched on this activity, which must still be showing when
                        // the details callback runs.
                        BillingResult billingResult2 = mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams);
                        int responseCode = billingResult2.getResponseCode();
                    }
                }
            }
        });
    }

    private void queryPurchases() {
        // Restores an earlier purchase: a purchased entry containing the product id sets
        // REMOVE_ADS to true. Pending entries and other products change nothing, and this method
        // never sets the flag back to false.
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult1, @NonNull List<Purchase> list) {
                        if (list == null) {
                            return;
                        }

                        if (!list.isEmpty()) {
                            for (Purchase purchase : list) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                        && purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult3, @Nullable List<Purchase> purchases) {
        if (billingResult3.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase1 : purchases) {
                handlePurchase(purchase1);
            }
        } else if (billingResult3.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            /* Nothing to do when the user cancels....*/
        } else if (billingResult3.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Only PURCHASED is acted on, so a pending purchase is skipped until a later update reports it
     * as purchased. An unacknowledged purchase is acknowledged first, and ads are removed only
     * when that returns OK. An acknowledged purchase removes ads at once if it contains the
     * product id.
     */
    private void handlePurchase(Purchase purchase) {
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                // Every acknowledgement result is logged at error level with its code and debug
                // message, whether or not it succeeded.
                Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }

            }
        };

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                // Acknowledgement is asynchronous; HideViews runs from the listener above only
                // after the billing client answers.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

}
