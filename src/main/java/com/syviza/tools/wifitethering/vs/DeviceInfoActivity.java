/*
 * Fills a device information screen once in onCreate, using Build fields, the os.version property,
 * ConnectivityManager and BluetoothAdapter. Each onResume requests a banner and creates a fresh
 * interstitial manager whose success callback closes the screen. A back press shows that
 * interstitial if a manager exists and otherwise finishes directly, then always runs the default
 * back handling. The static is_show_open_ad flag is set true on creation and on exit, as other
 * screens also do.
 */
package com.syviza.tools.wifitethering.vs;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syviza.tools.wifitethering.vs.appads.AdNetworkClass;
import com.syviza.tools.wifitethering.vs.appads.MyInterstitialAdsManager;

public class DeviceInfoActivity extends AppCompatActivity {
    TextView baseband;
    TextView bluetooth_status;
    TextView build_num;
    TextView device_name;
    ImageView img_back;
    MyInterstitialAdsManager interstitialAdManager;
    TextView kernel;
    TextView manufacture;
    TextView mobile_network_status;
    TextView model;
    Animation objAnimation;
    TextView screen_res;
    TextView serial;
    TextView version_os;
    TextView wifi_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        EUGeneralHelper.is_show_open_ad = true;
        this.objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        this.model = findViewById(R.id.model);
        this.device_name = findViewById(R.id.device_name);
        this.manufacture = findViewById(R.id.manufacture);
        this.screen_res = findViewById(R.id.screen_res);
        this.version_os = findViewById(R.id.version_os);
        this.serial = findViewById(R.id.serial);
        this.kernel = findViewById(R.id.kernel);
        this.baseband = findViewById(R.id.baseband);
        this.build_num = findViewById(R.id.build_num);
        this.wifi_status = findViewById(R.id.wifi_status);
        this.mobile_network_status = findViewById(R.id.mobile_network_status);
        this.bluetooth_status = findViewById(R.id.bluetooth_status);
        this.img_back = findViewById(R.id.img_back);
        this.img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(DeviceInfoActivity.this.objAnimation);
                DeviceInfoActivity.this.onBackPressed();
            }
        });
        // This must come after every findViewById above, because it writes into those fields; an
        // earlier call would hit null views.
        getDeviceInformation();
    }

    private void getDeviceInformation() {
        this.device_name.setText(Build.PRODUCT);
        this.model.setText(Build.MODEL);
        this.manufacture.setText(Build.MANUFACTURER);
        this.serial.setText(Build.SERIAL);
        this.baseband.setText(Build.getRadioVersion());
        this.version_os.setText(Build.VERSION.RELEASE);
        // On Android the JVM's os.version property holds the running kernel's version string.
        this.kernel.setText(System.getProperty("os.version"));
        // The status helpers return ready-made display strings rather than booleans, so their
        // results go straight into the TextViews.
        this.wifi_status.setText(isWifiNetworkAvailable(this));
        this.mobile_network_status.setText(isMobileNetworkAvailable(this));
        this.bluetooth_status.setText(checkBluetoothConnection());
        this.build_num.setText(Build.FINGERPRINT);
    }

    public String isWifiNetworkAvailable(Context context) {
        // A null result means no Wi-Fi network exists, which counts as disconnected.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A Wi-Fi interface that exists but is not connected also gives "Disconnected".
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "Disconnected";
        }
        return "Connected";
    }

    public String isMobileNetworkAvailable(Context context) {
        // A device without a mobile radio gets null and shows "Disconnected".
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "Disconnected";
        }
        return "Connected";
    }

    /**
     * There are three outcomes: a null default adapter means the device has no Bluetooth hardware.
     * An adapter that exists but is off gives "Disabled". Anything else gives "Enabled". The check
     * reflects only whether the radio is on, not whether any device is paired or linked.
     */
    private String checkBluetoothConnection() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return "Not supported";
        }
        if (!adapter.isEnabled()) {
            return "Disabled";
        }
        return "Enabled";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, the interstitial manager is rebuilt each time and
        // replaces the previous one.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // The success callback closes the screen. The failure callback is empty, and exit still
        // happens because onBackPressed runs the default back handling after requesting the ad.
        this.interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                DeviceInfoActivity.this.BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The manager is null only before the first onResume has run.
        if (this.interstitialAdManager != null) {
            this.interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
        // This runs in both branches, so the activity finishes whatever the ad does.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * The flag is set before finishing. Passing 0 for both animations suppresses the exit
     * transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
