/*
 * Shows the tethering screen, whose two rows either open a confirmation dialog that launches the
 * system tethering settings or start WiFiTetheringGuidActivity. On every onResume, AdMobConsent
 * reads the REMOVE_ADS and GOOGLE_PLAY_STORE_USER_ONLY flags from FastSave and checks the online
 * state, then either fills ad_layout with a medium-rectangle banner or hides it. The back arrow
 * and the system back both go through onBackPressed to BackScreen, which finishes with the exit
 * transition. The static toggle is driven from BTPanServiceListener.state through
 * changeToggleState.
 */
package com.syviza.tools.wifitethering.vs.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.wifitethering.vs.AppConstants;
import com.syviza.tools.wifitethering.vs.BTPanServiceListener;
import com.syviza.tools.wifitethering.vs.EUGeneralClass;
import com.syviza.tools.wifitethering.vs.EUGeneralHelper;
import com.syviza.tools.wifitethering.vs.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class WiFiTetheringActivity extends AppCompatActivity {
    /**
     * Static so that changeToggleState, a static method, can set it without an activity instance.
     */
    public  static Switch toggle;
    /**
     * Filled in onCreate from BluetoothAdapter.getDefaultAdapter, which returns null on a device
     * without Bluetooth.
     */
    static BluetoothAdapter mBluetoothAdapter;
    RelativeLayout wifi_tethering,wifi_rl_guide;
    Animation objAnimation;
    ImageView img_back;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; BackScreen then sets the shared flag, calls finish and
        // applies the exit transition.
        super.onBackPressed();
        BackScreen();
    }

    private void WiFiTetheringGuideScreen()
    {
        startActivity(new Intent(this, WiFiTetheringGuidActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(this);

        setContentView(R.layout.activity_wifi_tethering);

        // Shared flag that the guide screen clears after showing an interstitial; this screen sets
        // it to true when created and again when leaving.
        EUGeneralHelper.is_show_open_ad = true;

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        wifi_tethering=findViewById(R.id.wifi_tethering);
        wifi_rl_guide=findViewById(R.id.wifi_rl_guide);
        img_back=findViewById(R.id.img_back);

        wifi_tethering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConformDialog();
            }
        });

        wifi_rl_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WiFiTetheringGuideScreen();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                // onBackPressed is called directly, so the arrow and the system back share one
                // exit path.
                onBackPressed();
            }
        });
    }

    /**
     * Sets the toggle to BTPanServiceListener.state for either value of id; any exception thrown,
     * for example by a null toggle, is printed and swallowed so the caller is not interrupted.
     */
    public static void changeToggleState(boolean id) {
        try {
            if (id){
                toggle.setChecked(BTPanServiceListener.state);
            }
            else {
                toggle.setChecked(BTPanServiceListener.state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ConformDialog()
    {
        // Reuses the dialog_rate layout and overwrites its header, message and button labels
        // below; with no title feature and the transparent style, only the layout's own views
        // show.
        final Dialog conform_dialog=new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_yes=conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no=conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header=conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message=conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("WiFi Tethering Settings");
        txt_message.setText("This function will redirect you to Device 'Mobile Hotspot & Tethering' Screen.\nDo you want to continue?");
        btn_yes.setText("Continue");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Targets the settings activity by explicit component name, and NEW_TASK
                    // starts it in its own task; if that activity is missing, startActivity throws
                    // and the catch below tells the user.
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    final ComponentName component = new ComponentName("com.android.settings",
                            "com.android.settings.TetherSettings");
                    intent.setComponent(component);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception ex){
                    ex.printStackTrace();
                    EUGeneralClass.ShowErrorToast(WiFiTetheringActivity.this, "Tethering settings not found!");
                }
                // Dismissed after the launch attempt, whether the settings screen opened or the
                // error toast was shown.
                conform_dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are decided again on every resume, so a change in REMOVE_ADS or connectivity, for
        // instance after returning from the settings screen, takes effect without recreating the
        // screen.
        AdMobConsent();
    }

    /**
     * AppConstants.overridePendingTransitionExit is called after finish, matching the enter call
     * made in onCreate.
     */
    private void BackScreen()
    {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    /**
     * Reached only when online and REMOVE_ADS is false; a missing GOOGLE_PLAY_STORE_USER_ONLY key
     * reads as false, so the ad area stays hidden unless that flag was stored as true.
     */
    private void AdsProcess()
    {
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            LoadAdMobBannerRectangleAd();
        }
        else
        {
            HideViews();
        }
    }

    private void LoadAdMobBannerRectangleAd() {
        banner_adRequest = new AdRequest.Builder().build();
        // Each call replaces the AdView in the same layout, so repeated resumes do not stack
        // banners in it.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        // MEDIUM_RECTANGLE is the fixed 300 by 250 dp size, not adapted to the screen width.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * GONE rather than INVISIBLE, so the empty ad area takes no space in the layout.
     */
    private void HideViews()
    {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * REMOVE_ADS true hides the ads; otherwise being offline hides them; otherwise AdsProcess
     * applies the store flag. For example REMOVE_ADS false, online and GOOGLE_PLAY_STORE_USER_ONLY
     * true gives the banner, and any other mix hides it.
     */
    private void AdMobConsent()
    {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if(EUGeneralClass.isOnline(this))
            {
                AdsProcess();
            }
            else
            {
                HideViews();
            }
        }
        else
        {
            HideViews();
        }

    }
}
