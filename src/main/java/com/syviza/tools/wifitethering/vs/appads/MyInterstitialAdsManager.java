/*
 * Loads one interstitial ad into a static slot that all instances share, shows it on request, and
 * reports the result through two abstract callbacks that subclasses implement. The constructor
 * starts a load only when ads are not purchased, the user is a Google Play user and the device is
 * online. The load callback stores the ad and attaches a content callback to it.
 * ShowInterstitialAd shows the stored ad only while the app process is at least STARTED; every
 * other path calls onSuccessInterstitialAd at once so the caller can carry on. Before showing, the
 * instance is recorded in showing_manager so that dismiss and show-failure events reach that
 * instance.
 */
package com.syviza.tools.wifitethering.vs.appads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.syviza.tools.wifitethering.vs.EUGeneralClass;
import com.syviza.tools.wifitethering.vs.EUGeneralHelper;
import com.syviza.tools.wifitethering.vs.FireBaseInitializeApp;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public abstract class MyInterstitialAdsManager {
    /**
     * Static, so an ad loaded through one instance can be shown by another. It is cleared once the
     * ad is shown or a load fails, so each loaded ad is shown at most once.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * The instance that last showed the shared ad; its callbacks get the ad's outcome.
     */
    private static MyInterstitialAdsManager showing_manager;

    /**
     * Creating an instance is what starts a load. If any of the three checks fails, the shared
     * slot keeps whatever it already held.
     */
    public MyInterstitialAdsManager(Context context) {
        if (!FireBaseInitializeApp.IsAdPurchased() && FireBaseInitializeApp.IsGooglePlayUser() && EUGeneralClass.isOnline(context)) {
            LoadInterstitialAd(context);
        }
    }

    private void LoadInterstitialAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so the constructor returns before either callback below runs
        // with the result.
        InterstitialAd.load(context, EUGeneralHelper.ad_mob_interstitial_ad_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Log.e("InterstitialAdsManager", "Interstitial Ad Loaded!");

                        // The content callback is attached here so that dismiss and show failures
                        // reach the callbacks of the instance that shows the ad.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.e("TAG", "The ad was dismissed.");
                                showing_manager.onSuccessInterstitialAd();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e("TAG", "The ad failed to show.");
                                showing_manager.onFailedInterstitialAd();

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.e("TAG", "The ad was shown.");
                                // After this, ShowInterstitialAd finds no ad and reports success
                                // straight away until another instance loads a new one.
                                mInterstitialAd = null;

                            }
                        });

                    }


                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);

                        // Clearing the slot sends later show requests down the no-ad path, which
                        // calls onSuccessInterstitialAd.
                        mInterstitialAd = null;
                    }

                });
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();

    public void ShowInterstitialAd(Activity mActivity) {
        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                // With no loaded ad the caller proceeds as if the ad had finished.
                if (mInterstitialAd != null) {
                    // Checks the whole process, not the activity: when the app is in the
                    // background the ad is skipped and the request counts as finished.
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        DisplayInterstitialAd(mActivity);
                    } else {
                        onSuccessInterstitialAd();
                    }
                } else {
                    onSuccessInterstitialAd();
                }

            } else {
                onSuccessInterstitialAd();
            }
        } else {
            onSuccessInterstitialAd();
        }


    }

    private void DisplayInterstitialAd(Activity mActivity) {
        if (mInterstitialAd != null) {
            // Set before show so that the content callback attached at load time reports to this
            // instance and not to the one that loaded the ad.
            showing_manager = this;
            mInterstitialAd.show(mActivity);
        }
        // Cleared whether or not an ad was shown; BackScreen in the settings activity sets it back
        // to true.
        EUGeneralHelper.is_show_open_ad = false;


    }
}
