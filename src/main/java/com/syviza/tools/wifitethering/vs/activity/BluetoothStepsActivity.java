/*
 * A help screen with only a back button, wrapped in ad handling. On each resume it checks the
 * REMOVE_ADS flag, then the network, then the "GOOGLE_PLAY_STORE_USER_ONLY" flag. When all three
 * pass, it fills the ad_layout container with an adaptive banner and starts loading an
 * interstitial; otherwise it hides the container. Back, from the system key or img_back, either
 * shows the loaded interstitial and closes once it is dismissed or fails, or closes at once
 * through BackScreen. The shared static EUGeneralHelper.is_show_open_ad is set true on create and
 * on close, and false right after the interstitial is shown.
 */
package com.syviza.tools.wifitethering.vs.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

public class BluetoothStepsActivity extends AppCompatActivity {


    /*-----------------------Scope Level Declarations-------------------------------------------*/

    ImageView img_back;
    /**
     * Not found in onCreate: HideViews and LoadAdMobBannerAd each look it up, so it is first set
     * on the first resume.
     */
    RelativeLayout rel_ad_layout;
    Animation objAnimation;

    //AdMob Ad
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Null until InterstitialAd.load succeeds. It is cleared on a load failure and again once the
     * ad has shown.
     */
    InterstitialAd ad_mob_interstitial;

    /*-----------------------Activity Overrides Methods-----------------------------------------*/
    @Override
    public void onBackPressed() {
        // Closing is left to BackScreen, so a shown interstitial is dismissed before the screen
        // finishes.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            // The interstitial path runs only when the store flag is set and REMOVE_ADS is off;
            // either check failing closes the screen directly.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(BluetoothStepsActivity.this);
        setContentView(R.layout.activity_bluetooth_steps);
        // Reset to true on every create; DisplayInterstitialAd is the only place in this class
        // that sets it false.
        EUGeneralHelper.is_show_open_ad = true;

        // Loaded once and reused for every tap on the back button.
        objAnimation = AnimationUtils.loadAnimation(this,
                R.anim.viewpush);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Routing the tap through onBackPressed gives the button and the system back key
                // the same ad-then-close path.
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the ad checks in onResume rather than onCreate re-evaluates them each time the
        // screen returns to the foreground. For example, REMOVE_ADS turning true hides the
        // container on the next resume.
        AdMobConsent();
    }

    /*---------------------------Scope Level Methods--------------------------------------------*/
    private AdSize getAdSize() {
        // Adaptive banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        // The exit transition is set right after finish(), so it replaces the default close
        // animation.
        AppConstants.overridePendingTransitionExit(BluetoothStepsActivity.this);
    }

    /**
     * Every failed check ends in HideViews, so the container stays visible only when REMOVE_ADS is
     * off, the device is online and AdsProcess also passes.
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

    /**
     * Both ads start loading together. The banner appears as soon as it loads; the interstitial is
     * only held for the next back press.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();

        } else {
            HideViews();
        }
    }

    private void ShowAdMobInterstitialAd() {
            if (ad_mob_interstitial != null) {
                // The ad is shown only while the app process is at least STARTED, meaning in the
                // foreground; otherwise the screen closes without it.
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
                    // The load is asynchronous. If back is pressed before onAdLoaded runs, the
                    // field is still null and ShowAdMobInterstitialAd closes without an ad.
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
            // A load exception is only printed, and ad_mob_interstitial keeps its previous value.
            e.printStackTrace();
        }
    }

    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        // The container is looked up again on each call. Every resume that passes the checks
        // replaces the AdView in it.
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
        // The callback is attached before show(), so a dismissal or a failure to show always
        // reaches BackScreen.
        if (ad_mob_interstitial != null) {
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

                // Once the field is cleared here, a later back press closes directly unless a
                // newer load has finished since.
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(BluetoothStepsActivity.this);
        // This runs right after show(); BackScreen sets the flag back to true when the ad is
        // dismissed or fails.
        EUGeneralHelper.is_show_open_ad = false;
    }
}
