/*
 * A screen with a Bluetooth on/off icon, a link to BluetoothStepsActivity and a medium-rectangle
 * ad. isChecked mirrors the icon. CheckBlueToothState reads the adapter and sets both, and
 * BluetoothStateOnOff uses isChecked to choose between turning Bluetooth on and turning it off. On
 * API 33 and up, the toggle goes through system request intents, and the state is read again in
 * onActivityResult. Below that, the adapter is enabled or disabled directly and the icon is
 * updated without reading it back. Ads pass the same REMOVE_ADS, network and store-flag checks on
 * each resume as the other screens, but only a banner is loaded, and back closes at once.
 */
package com.syviza.tools.wifitethering.vs.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.wifitethering.vs.AppConstants;
import com.syviza.tools.wifitethering.vs.EUGeneralClass;
import com.syviza.tools.wifitethering.vs.EUGeneralHelper;
import com.syviza.tools.wifitethering.vs.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BluetoothTetheringActivity extends AppCompatActivity {


    RelativeLayout bluetooth_tethering,bluetooth_rl_guide,rel_ad_layout;
    ImageView img_bluetooth,img_back;
    /**
     * Assigned in onCreate, but BluetoothStateOnOff and CheckBlueToothState each fetch their own
     * local adapter, which shadows this field.
     */
    static BluetoothAdapter mBluetoothAdapter;
    /**
     * Holds the last on/off state this screen set or read. onCreate reads the real adapter state,
     * so the first tap turns Bluetooth off when it is already on.
     */
    boolean isChecked = false;
    Animation objAnimation;
    //Admob Ad
    AdRequest banner_adRequest;

    /*-----------------------Activity Overrides Methods-----------------------------------------*/
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity; BackScreen then resets is_show_open_ad and
        // applies the exit transition.
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(BluetoothTetheringActivity.this);
        setContentView(R.layout.activity_bluetooth_tethering);
        EUGeneralHelper.is_show_open_ad = true;
        objAnimation = AnimationUtils.loadAnimation(this,
                R.anim.viewpush);

        // getDefaultAdapter returns null on a device without Bluetooth.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        bluetooth_tethering = findViewById(R.id.bluetooth_tethering);
        bluetooth_rl_guide = findViewById(R.id.bluetooth_rl_guide);
        img_bluetooth = findViewById(R.id.img_bluetoothC);
        img_back = findViewById(R.id.img_back);
        // Each tap on the icon toggles the adapter in the direction isChecked selects.
        img_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                BluetoothStateOnOff();
            }
        });

        // The guide row opens the step-by-step screen on top of this one.
        bluetooth_rl_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsScreen();
            }
        });
        //Back Press do it.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });
        // Runs last in onCreate, because it sets the background of img_bluetooth, which must
        // already be found.
        CheckBlueToothState();


    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /*---------------------------Scope Level Methods--------------------------------------------*/
    private void BluetoothStateOnOff() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // isChecked false means the icon shows off, so this branch turns Bluetooth on.
            if (isChecked != true) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Apps targeting API 33 (TIRAMISU) or higher cannot enable the adapter
                    // directly, so the system dialog is used. Request code 101 identifies it in
                    // onActivityResult.
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 101);
                } else if (mBluetoothAdapter == null) {
                    // With no adapter, CheckBlueToothState shows the unsupported toast and keeps
                    // the icon off.
                    CheckBlueToothState();
                } else {
                    // Below API 33 the adapter is toggled directly and the icon updates at once.
                    mBluetoothAdapter.enable();
                    // This pause of 100 ms blocks the UI thread. Its InterruptedException is
                    // rethrown below as a RuntimeException.
                    Thread.sleep(100);
                    img_bluetooth.setBackgroundResource(R.drawable.img_on);
                    // The icon and flag are set right after enable() returns, without reading the
                    // adapter state back.
                    isChecked = true;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The disable request is sent by its action string and uses request code 102.
                    Intent disableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
                    startActivityForResult(disableBtIntent, 102);
                } else {
                    // Below API 33 the adapter is turned off directly, and the icon switches at
                    // once with no pause.
                    mBluetoothAdapter.disable();
                    img_bluetooth.setBackgroundResource(R.drawable.img_off);
                    isChecked = false;
                }

            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void OptionsScreen() {
        startActivity(new Intent(this, BluetoothStepsActivity.class));
    }

    private void CheckBlueToothState() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // With no adapter, an error toast appears each time this runs, including on every create.
        if (mBluetoothAdapter == null) {
            // Device doesn't support Bluetooth
            EUGeneralClass.ShowErrorToast(BluetoothTetheringActivity.this,"Bluetooth not supported!");
            img_bluetooth.setBackgroundResource(R.drawable.img_off);
            isChecked = false;
        } else {
            // isEnabled() decides the icon and the flag: false gives img_off and isChecked false,
            // true gives img_on and isChecked true.
            if (mBluetoothAdapter.isEnabled() == false) {
                img_bluetooth.setBackgroundResource(R.drawable.img_off);
                isChecked = false;
            } else if (mBluetoothAdapter.isEnabled()) {
                img_bluetooth.setBackgroundResource(R.drawable.img_on);
                isChecked = true;
            } else {
                if (mBluetoothAdapter.isDiscovering()) {
                    EUGeneralClass.ShowInfoToast(BluetoothTetheringActivity.this,"Bluetooth is currently in device discovery process!");
                } else {
                    EUGeneralClass.ShowSuccessToast(BluetoothTetheringActivity.this,"Bluetooth is enabled!");
                    img_bluetooth.setBackgroundResource(R.drawable.img_on);
                    isChecked = true;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes read the adapter again whatever resultCode is, so a declined dialog
        // leaves the icon matching the real state.
        if (requestCode == 101) {
            CheckBlueToothState();
        }

        if (requestCode == 102) {
            CheckBlueToothState();
        }
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(BluetoothTetheringActivity.this);
    }




    /**
     * An ad appears only when REMOVE_ADS is off, the device is online and AdsProcess finds the
     * store flag set; every other case hides the container.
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

            // Only the rectangle banner loads here; this screen has no interstitial, so back never
            // waits for an ad.
            LoadAdMobBannerRectangleAd();

        } else {
            HideViews();
        }
    }

    private void LoadAdMobBannerRectangleAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        // MEDIUM_RECTANGLE is a fixed 300x250 dp size, unlike the adaptive width banner on the
        // other screens.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        adView.loadAd(banner_adRequest);
        // Clearing the container first means a resume that passes the checks replaces the
        // rectangle instead of stacking a second one.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }


}
