/*
 * Shows the activity_bluetooth_steps layout with a back arrow and a banner ad. The back arrow
 * plays the shared push animation and then takes the normal back path. A banner is requested again
 * on every resume. Leaving the screen sets the shared static is_show_open_ad flag and closes
 * without an exit animation.
 */
package com.syviza.tools.wifitethering.vs;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syviza.tools.wifitethering.vs.appads.AdNetworkClass;

public class BluetoothStepsActivity extends AppCompatActivity {
    ImageView img_back;
    Animation objAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_steps);
        // The static flag is shared with other screens and set true both here and again on exit in
        // BackScreen.
        EUGeneralHelper.is_show_open_ad = true;
        this.objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        this.img_back = findViewById(R.id.img_back);
        this.img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(BluetoothStepsActivity.this.objAnimation);
                BluetoothStepsActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation, so returning to this screen requests
        // the banner again.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed already finishes the activity, so BackScreen adds the
        // flag update and the zero transition.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
