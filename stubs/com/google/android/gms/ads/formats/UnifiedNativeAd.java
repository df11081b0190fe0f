package com.google.android.gms.ads.formats;

/** Stand-in for Google Mobile Ads' native ad (see com.google.android.gms.ads.MobileAds): an empty ad. */
public class UnifiedNativeAd {

    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
