package com.syviza.tools.wifitethering.vs.appads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviza.tools.wifitethering.vs.EUGeneralClass;
import com.syviza.tools.wifitethering.vs.EUGeneralHelper;
import com.syviza.tools.wifitethering.vs.FireBaseInitializeApp;
import com.syviza.tools.wifitethering.vs.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Banner and native ads for the screens. Ads show only when no ad purchase is saved, the device
 * is online and Google Play installed the app; otherwise the ad layout is hidden.
 */
public class AdNetworkClass {

    // The last loaded native ad, kept so the screen can release it
    static NativeAd ad_mob_native_ad;

    private static boolean CanShowAds(Activity activity) {
        return !FireBaseInitializeApp.IsAdPurchased()
                && EUGeneralClass.isOnline(activity)
                && FireBaseInitializeApp.IsGooglePlayUser();
    }

    public static void ShowBannerAd(Activity activity, RelativeLayout ad_layout) {
        if (CanShowAds(activity)) {
            LoadBanner(activity, ad_layout, AdSize.BANNER, EUGeneralHelper.ad_mob_banner_ad_id);
        } else {
            HideAdLayout(ad_layout);
        }
    }

    public static void ShowBannerRectangleAd(Activity activity, RelativeLayout ad_layout) {
        if (CanShowAds(activity)) {
            LoadBanner(activity, ad_layout, AdSize.MEDIUM_RECTANGLE, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        } else {
            HideAdLayout(ad_layout);
        }
    }

    /**
     * The old views are removed first, so a screen that calls this on every resume holds one
     * banner.
     */
    private static void LoadBanner(Activity activity, RelativeLayout ad_layout, AdSize ad_size, String ad_unit_id) {
        AdView adView = new AdView(activity);
        adView.setAdSize(ad_size);
        adView.setAdUnitId(ad_unit_id);
        adView.loadAd(new AdRequest.Builder().build());
        ad_layout.removeAllViews();
        ad_layout.addView(adView);
        ad_layout.setVisibility(View.VISIBLE);
    }

    /**
     * The loaded ad fills ad_view_native, which then replaces what the frame held.
     */
    public static void ShowNativeAd(final Activity activity, final FrameLayout frame_native_layout, RelativeLayout ad_layout, final NativeAdView ad_view_native) {
        if (!CanShowAds(activity)) {
            HideAdLayout(ad_layout);
            return;
        }

        ad_layout.setVisibility(View.VISIBLE);
        frame_native_layout.setVisibility(View.VISIBLE);

        AdLoader.Builder builder = new AdLoader.Builder(activity, EUGeneralHelper.ad_mob_native_ad_id);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                DestroyNativeAd();
                ad_mob_native_ad = nativeAd;
                PopulateNativeAdView(nativeAd, ad_view_native);
                frame_native_layout.removeAllViews();
                frame_native_layout.addView(ad_view_native);
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("Native Ad:", "Failed to load native ad!");
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private static void PopulateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView adHeadlineView = adView.findViewById(R.id.ad_headline);
        TextView adBodyView = adView.findViewById(R.id.ad_body);
        Button adCallToActionView = adView.findViewById(R.id.ad_call_to_action);
        ImageView adAppIconView = adView.findViewById(R.id.ad_app_icon);
        MediaView mediaView = adView.findViewById(R.id.ad_media);

        adView.setHeadlineView(adHeadlineView);
        adView.setBodyView(adBodyView);
        adView.setCallToActionView(adCallToActionView);
        adView.setIconView(adAppIconView);
        adView.setMediaView(mediaView);

        adHeadlineView.setText(nativeAd.getHeadline());
        adBodyView.setText(nativeAd.getBody());
        adCallToActionView.setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            adAppIconView.setVisibility(View.GONE);
        } else {
            adAppIconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            adAppIconView.setVisibility(View.VISIBLE);
        }

        // Registered last, once every asset view is set and filled
        adView.setNativeAd(nativeAd);
    }

    public static void HideAdLayout(RelativeLayout ad_layout) {
        ad_layout.setVisibility(View.GONE);
    }

    /**
     * A native ad has no pause; it is released as the second home screen does on pause, and the
     * screen's onResume loads a new one.
     */
    public static void PauseNativeAd() {
        DestroyNativeAd();
    }

    public static void DestroyNativeAd() {
        if (ad_mob_native_ad != null) {
            ad_mob_native_ad.destroy();
            ad_mob_native_ad = null;
        }
    }
}
