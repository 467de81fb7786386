/*
 * A read-only device information screen. onCreate finds twelve TextViews, then
 * getDeviceInformation fills each one once from Build fields, a system property, the display size,
 * and the connectivity and Bluetooth helpers. The values are not refreshed later; only the ad
 * checks run again on resume. Ads and back follow the same pattern as BluetoothStepsActivity. When
 * REMOVE_ADS is off, the device is online and the store flag is set, a banner and an interstitial
 * load on resume. Back shows a loaded interstitial first and closes after it; otherwise it closes
 * at once.
 */
package com.syviza.tools.wifitethering.vs.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.wifitethering.vs.AppConstants;
import com.syviza.tools.wifitethering.vs.EUGeneralClass;
import com.syviza.tools.wifitethering.vs.EUGeneralHelper;
import com.syviza.tools.wifitethering.vs.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class DeviceInfoActivity extends AppCompatActivity {

    /*-----------------------Scope Level Declarations-------------------------------------------*/
    TextView model,device_name,manufacture,screen_res,version_os,serial,kernel,baseband,build_num
            ,wifi_status,mobile_network_status,bluetooth_status;
    ImageView img_back;
    RelativeLayout rel_ad_layout;
    Animation objAnimation;

    //AdMob Ad
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Null until a load succeeds. It is cleared on a load failure and after the ad shows, so a
     * back press without a fresh load closes directly.
     */
    InterstitialAd ad_mob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(DeviceInfoActivity.this);
        setContentView(R.layout.activity_device_info);
        // Set to true on entry; only DisplayInterstitialAd in this class sets it false.
        EUGeneralHelper.is_show_open_ad = true;
        objAnimation = AnimationUtils.loadAnimation(this,
                R.anim.viewpush);
        // Each of these IDs must exist in activity_device_info. A missing one leaves its field
        // null, and the later setText call throws NullPointerException.
        model = findViewById(R.id.model);
        device_name = findViewById(R.id.device_name);
        manufacture = findViewById(R.id.manufacture);
        screen_res = findViewById(R.id.screen_res);
        version_os = findViewById(R.id.version_os);
        serial = findViewById(R.id.serial);
        kernel = findViewById(R.id.kernel);
        baseband = findViewById(R.id.baseband);
        build_num = findViewById(R.id.build_num);
        wifi_status = findViewById(R.id.wifi_status);
        mobile_network_status = findViewById(R.id.mobile_network_status);
        bluetooth_status = findViewById(R.id.bluetooth_status);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });

        // Called once, after every view is found, so the texts show the state at the moment the
        // screen opened.
        getDeviceInformation();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /*---------------------------Scope Level Methods--------------------------------------------*/
    private AdSize getAdSize() {
        // Adaptive banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    private void getDeviceInformation() {
        // Build.PRODUCT is the product name from the build, not a name the user set.
        device_name.setText( Build.PRODUCT);
        model.setText(Build.MODEL);
        manufacture.setText(Build.MANUFACTURER);
        screen_res.setText(getDeviceScreenResolution());
        version_os.setText(Build.VERSION.RELEASE);
        // Build.SERIAL is deprecated since API 26, and ordinary apps on recent versions read it as
        // "unknown".
        serial.setText(Build.SERIAL);
        // The os.version system property holds the Linux kernel version string.
        kernel.setText(System.getProperty("os.version"));
        // getRadioVersion can return null, and setText then shows an empty text.
        baseband.setText(Build.getRadioVersion());
        build_num.setText(Build.FINGERPRINT);
        // The activity itself is passed as the Context for the connectivity lookups.
        wifi_status.setText(isWifiNetworkAvailable(this));
        mobile_network_status.setText(isMobileNetworkAvailable(this));
        bluetooth_status.setText(checkBluetoothConnection());
    }

    /**
     * Fills screen_res. It returns, for example, "1080 x 2340", and the size may exclude system
     * bars.
     */
    public String getDeviceScreenResolution() {
        // getSize fills the Point with the usable area in pixels.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return width + " x " + height;
    }

    public String isWifiNetworkAvailable(Context context) {
        // Uses the legacy per-type NetworkInfo query. Each helper asks only about its own
        // transport, so both can read Connected at once.
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A null NetworkInfo, as on a device with no Wi-Fi, falls through to "Disconnected", the
        // same as a Wi-Fi link that is not connected.
        if (wifiInfo != null) {
            if (wifiInfo.isConnected()) {
                return "Connected";
            }
        }
        return "Disconnected";
    }

    public String isMobileNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // The same rule as the Wi-Fi check, written as one condition: null or not connected gives
        // "Disconnected".
        if (mobileInfo!=null && mobileInfo.isConnected()){
            return "Connected";
        }
        return "Disconnected";
    }


    /**
     * Gives one of three labels: "Not supported" for a null adapter, then "Disabled" or "Enabled"
     * from isEnabled().
     */
    private String checkBluetoothConnection() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            // Device doesn't support Bluetooth
            return "Not supported";
        } else {
            if (mBluetoothAdapter.isEnabled() == false) {
                return "Disabled";
            } else {
                return "Enabled";
            }
        }
    }

    /*-----------------------Activity Overrides Methods-----------------------------------------*/
    @Override
    public void onBackPressed() {
        // The back path matches BluetoothStepsActivity: the ad or the close. If the interstitial
        // is shown, the screen closes in onAdDismissedFullScreenContent.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }


    /**
     * finish() comes first, and the exit transition set right after replaces the default close
     * animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(DeviceInfoActivity.this);
    }

    /**
     * Runs on every resume. Any failed check hides ad_layout, so a screen reopened offline shows
     * no ad space.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            LoadAdMobBannerAd();
            // The interstitial starts loading with the banner. Only back presses after onAdLoaded
            // show it.
            LoadAdMobInterstitialAd();

        } else {
            HideViews();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED; in the background
            // the screen closes directly.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // The load is asynchronous, and its result lands in ad_mob_interstitial through one of
            // the two callbacks below.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            // An exception here is only printed, and the field keeps whatever it held before.
            e.printStackTrace();
        }
    }

    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        // Each qualifying resume replaces the AdView in the same container.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    //Global Activity Level Interstitial Ad Show Method

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The callback is attached before show(), so both dismissal and failure to show end in
            // BackScreen and close the screen.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    BackScreen();
                }

                // Clearing the field once the ad is visible stops the same ad object from being
                // shown twice.
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(DeviceInfoActivity.this);
        // Set false right after show(); BackScreen restores it when the interstitial closes or
        // fails.
        EUGeneralHelper.is_show_open_ad = false;
    }
}
