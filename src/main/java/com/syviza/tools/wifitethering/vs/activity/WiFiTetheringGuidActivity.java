/*
 * Shows the tethering guide and, for Play-Store-only users who have not removed ads, adds an
 * adaptive banner on every resume and preloads an interstitial at the same time. Leaving runs
 * onBackPressed, which either closes at once through BackScreen or shows the preloaded
 * interstitial and closes when it is dismissed or fails to show. ad_mob_interstitial is shared
 * between the asynchronous load callback and that back path, and is cleared once the ad is shown.
 * EUGeneralHelper.is_show_open_ad is set to false right after an interstitial is shown and back to
 * true on create and on closing.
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

public class WiFiTetheringGuidActivity extends AppCompatActivity {
    /**
     * Null until a load succeeds, and set back to null when a load fails or the ad has been shown,
     * so a non-null value means an unshown ad is ready.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    ImageView img_back;
    Animation objAnimation;

    /**
     * The interstitial is attempted only for Play-Store-only users without REMOVE_ADS; otherwise
     * the screen closes straight away. Closing is left to BackScreen, after the ad when one shows.
     */
    @Override
    public void onBackPressed() {
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            {
                ShowAdMobInterstitialAd();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(this);

        setContentView(R.layout.activity_wifi_tethering_guid);

        EUGeneralHelper.is_show_open_ad = true;

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        img_back=findViewById(R.id.img_back);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                // The back arrow reuses onBackPressed, so it also goes through the interstitial
                // check.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so a fresh banner and a fresh interstitial load are requested every
        // time the screen comes back to the front.
        AdMobConsent();
    }

    private void BackScreen()
    {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    private void AdsProcess()
    {
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            LoadAdMobBannerAd();
            // Preloaded here so an ad can be ready by the time the user presses back; if the load
            // has not finished by then, the field is still null and the screen closes without an
            // ad.
            LoadAdMobInterstitialAd();
        }
        else
        {
            HideViews();
        }
    }
    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        // Each resume replaces the AdView in this layout, so banners do not accumulate.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * For example, a screenWidthDp of 411 asks for a banner 411 dp wide, with the height picked by
     * the ads SDK for that width.
     */
    private AdSize getAdSize()
    {
        // Adaptive banner sized to the current screen width in dp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    private void HideViews()
    {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Banner and interstitial are requested only when REMOVE_ADS is false and the device is
     * online; otherwise the ad area is hidden and no interstitial load starts.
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

    private void LoadAdMobInterstitialAd()
    {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous: the field is written only when one of these callbacks runs,
            // and a later success replaces any earlier ad.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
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
            e.printStackTrace();
        }
    }

    private void ShowAdMobInterstitialAd()
    {
        if(ad_mob_interstitial != null)
        {
            // The ad is shown only while the app process has at least one started activity;
            // otherwise the screen closes without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                DisplayInterstitialAd();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd()
    {
        if(ad_mob_interstitial != null)
        {
            // The callback is set before show so that both dismissal and a failure to show end in
            // BackScreen and close the screen.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                // If showing fails, the screen closes as it would after the ad.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared once the ad is on screen, so this ad is not offered again; closing
                    // waits for the dismiss callback.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Cleared right after show is called; BackScreen, run from the dismiss or failure
        // callback, sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }
}
