/*
 * An AdBean that requests AdMob interstitial, native or banner ads and tracks progress in the
 * status string: requests set "loading", AdMobListener sets "fail", and checkAd counts an ad ready
 * only with status "suc". A bean with a parentBean loads nothing itself and forwards checkAd,
 * getAd, displayInterstitialAd and destroy to its parent, so beans that share an ad id share one
 * loaded ad. The AdMob app id is fetched into a static field and initializes MobileAds before
 * interstitial and banner requests. displayInterstitialAd loads a fresh interstitial and leaves
 * showing it to AdMobListener.onAdLoaded through showRequested.
 */
package launcher.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lib.ch.ChargingVersionService;
import com.teltenia.launcher.util.Slog;

public final class AdMobAdBean
        extends AdBean
        implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    InterstitialAd interstitialAd;
    /**
     * Set while a display is pending. AdMobListener shows the interstitial on its next load and
     * then clears the flag; destroy does nothing while it is set.
     */
    boolean showRequested = false;
    private AdLoader adLoader;
    /**
     * One listener serves every request of this bean, whatever its type.
     */
    private AdListener adListener = new AdMobListener(this);
    private NativeAdOptions nativeOptions =
            new NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(false)
                    .build();
    private AdView adView;
    private UnifiedNativeAd nativeAd;
    /**
     * Static, so the first bean that finds a non-empty id initializes MobileAds for all AdMob
     * beans; an empty result is fetched again on the next request.
     */
    private static String appId = "";

    public AdMobAdBean() {
    }

    @Override
    public final void loadAd(Context context) {
        super.loadAd(context);
        // Only the setting and edit_mode placements get a start time here; AdMobListener reports
        // load failures only when startTime is above 0.
        if (TextUtils.equals(placement, "setting")) {
            startTime = System.currentTimeMillis();
        } else if (TextUtils.equals(placement, "edit_mode")) {
            startTime = System.currentTimeMillis();
        }
        // Child beans request nothing; their parent does the loading.
        if (parentBean == null) {
            Slog.i("AdBean", "updateAd " + toString());
            if (TextUtils.equals(type, "interstitial")) {
                if (TextUtils.isEmpty(appId)) {
                    appId = ChargingVersionService.getAdMobAppid(context);
                    if (TextUtils.isEmpty(appId)) {
                        // Without an app id the request is abandoned and status keeps its value,
                        // so a later call tries again.
                        return;
                    }
                    MobileAds.initialize(context, appId);
                }
                // && binds tighter than ||, so "suc" triggers a reload only once
                // isAdIntermitExpired is true, while "loading" blocks a repeat request.
                if (interstitialAd == null || TextUtils.equals(status, "fail") || TextUtils
                        .equals(status, "none") || TextUtils
                        .equals(status, "suc") && isAdIntermitExpired(
                        context)) {
                    //load
                    interstitialAd = new InterstitialAd(context);
                    interstitialAd.setAdListener(adListener);
                    AdRequest request = new AdRequest.Builder()
                            .build();
                    interstitialAd.setAdUnitId(adId);
                    interstitialAd.loadAd(request);
                    status = "loading";
                }
            } else if (TextUtils.equals(type, "native")) {
                // Native has no null-object test and does not fetch the app id, so a bean whose
                // status is "loading" or an unexpired "suc" requests nothing.
                if (TextUtils.equals(status, "fail") || TextUtils.equals(status, "none") || TextUtils
                        .equals(status, "suc") && isAdIntermitExpired(
                        context)) {
                    adLoader = new AdLoader.Builder(context, adId)
                            .forUnifiedNativeAd(this)
                            .withNativeAdOptions(nativeOptions)
                            .withAdListener(adListener)
                            .build();
                    adLoader.loadAd(new AdRequest.Builder().build());
                    status = "loading";
                }
            } else if (TextUtils.equals(type, "banner")) {
                if (adView == null || TextUtils
                        .equals(status, "fail")
                        || TextUtils.equals(status, "none")
                        || (TextUtils.equals(status, "suc") && this
                        .isAdIntermitExpired(context))) {
                    if (TextUtils.isEmpty(appId)) {
                        appId = ChargingVersionService.getAdMobAppid(context);
                        if (TextUtils.isEmpty(appId)) {
                            return;
                        }
                        MobileAds.initialize(context, appId);
                    }
                    // An empty adId skips the banner request and leaves status as it was.
                    if (!TextUtils.isEmpty(adId)) {
                        adView = new AdView(context);
                        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        adView.setAdUnitId(adId);
                        adView.setAdListener(adListener);
                        AdRequest.Builder requestBuilder = new AdRequest.Builder();
                        AdRequest request = requestBuilder.build();
                        adView.loadAd(request);
                        status = "loading";
                    }
                }
            }
        }
    }

    @Override
    public final void updateAd(Context context) {
        if (parentBean == null) {
            Slog.i("AdBean", "updateAd " + toString());
            if (TextUtils.equals(type, "interstitial")) {
                if (TextUtils.isEmpty(appId)) {
                    appId = ChargingVersionService.getAdMobAppid(context);
                    if (TextUtils.isEmpty(appId)) {
                        return;
                    }
                    MobileAds.initialize(context, appId);
                }
                if (interstitialAd == null || TextUtils.equals(status, "fail") || TextUtils
                        .equals(status, "none") || TextUtils
                        .equals(status, "suc") && isAdIntermitExpired(
                        context)) {
                    //load
                    interstitialAd = new InterstitialAd(context);
                    interstitialAd.setAdListener(adListener);
                    AdRequest request = new AdRequest.Builder()
                            .build();
                    interstitialAd.setAdUnitId(adId);
                    interstitialAd.loadAd(request);
                    status = "loading";
                }
            } else if (TextUtils.equals(type, "native")) {
                if (TextUtils.equals(status, "fail") || TextUtils.equals(status, "none") || TextUtils
                        .equals(status, "suc") && isAdIntermitExpired(
                        context)) {
                    adLoader = new AdLoader.Builder(context, adId)
                            .forUnifiedNativeAd(this)
                            .withNativeAdOptions(nativeOptions)
                            .withAdListener(adListener)
                            .build();
                    adLoader.loadAd(new AdRequest.Builder().build());
                    status = "loading";
                }
            } else if (TextUtils.equals(type, "banner")) {
                if (adView == null || TextUtils
                        .equals(status, "fail")
                        || TextUtils.equals(status, "none")
                        || (TextUtils.equals(status, "suc") && this
                        .isAdIntermitExpired(context))) {
                    if (TextUtils.isEmpty(appId)) {
                        appId = ChargingVersionService.getAdMobAppid(context);
                        if (TextUtils.isEmpty(appId)) {
                            return;
                        }
                        MobileAds.initialize(context, appId);
                    }
                    if (!TextUtils.isEmpty(adId)) {
                        adView = new AdView(context);
                        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        adView.setAdUnitId(adId);
                        adView.setAdListener(adListener);
                        AdRequest.Builder requestBuilder = new AdRequest.Builder();
                        AdRequest request = requestBuilder.build();
                        adView.loadAd(request);
                        status = "loading";
                    }
                }
            }
        }
    }

    @Override
    public final boolean displayInterstitialAd(
            final Context context) {
        if (parentBean != null) {
            return parentBean.displayInterstitialAd(context);
        }
        // super.displayInterstitialAd decides whether anything happens; when it returns false, no
        // load starts and false is returned.
        boolean isInterstitialAd = super.displayInterstitialAd(context);
        if (isInterstitialAd) {
            //load
            if (interstitialAd != null) {
                // Forcing "none" makes the next test true whenever an interstitial exists. Every
                // display therefore builds and loads a new InterstitialAd rather than showing the
                // one already loaded.
                status = "none";
            }
            if (interstitialAd == null || TextUtils.equals(status, "fail") || TextUtils
                    .equals(status, "none")) {
                //load
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdListener(adListener);
                AdRequest request = new AdRequest.Builder()
                        .build();
                interstitialAd.setAdUnitId(adId);
                interstitialAd.loadAd(request);
                status = "loading";
            }
            // AdMobListener.onAdLoaded reads this flag to show the new interstitial once it loads.
            showRequested = true;
            Slog.i("AdBean", "displayInterstitialAd " + toString());
        }
        return isInterstitialAd;
    }

    @Override
    public final boolean checkAd() {
        if (parentBean != null) {
            return parentBean.checkAd();
        }
        // Each type has its own ready test, and all need status "suc": the interstitial must also
        // report isLoaded, while the banner and native ad only need to exist. If none passes, the
        // base class decides.
        if (interstitialAd != null && interstitialAd.isLoaded() && TextUtils
                .equals(status, "suc")) {
            return true;
        }
        if (adView != null && TextUtils.equals(status, "suc")) {
            return true;
        }
        if (nativeAd != null) {
            if (TextUtils.equals(status, "suc")) {
                return true;
            }
        }
        return super.checkAd();
    }

    @Override
    public final Object getAd() {
        if (parentBean != null) {
            return parentBean.getAd();
        }
        // The base result is ignored; only this bean's own ad objects are returned.
        super.getAd();
        if (TextUtils.equals(type, "interstitial")) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                return interstitialAd;
            }
        } else if (TextUtils.equals(type, "native")) {
            // A native ad is returned whenever one is held, regardless of status, while a banner
            // also needs "suc".
            if (nativeAd != null) {
                return nativeAd;
            }
        } else if (TextUtils.equals(type, "banner")) {
            if (adView != null && TextUtils.equals(status, "suc")) {
                return adView;
            }
        }
        return null;
    }

    @Override
    public final void destroy() {
        // While a display is pending the call does nothing, parent included, so the interstitial
        // about to be shown keeps its reference.
        if (showRequested) {
            return;
        }
        if (parentBean != null) {
            parentBean.destroy();
            return;
        }
        super.destroy();
        if (TextUtils.equals(type, "banner")) {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } else if (TextUtils.equals(type, "native")) {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        } else if (TextUtils.equals(type, "interstitial")) {
            if (interstitialAd != null) {
                // The interstitial is only dropped, not destroyed; being null, it is rebuilt by
                // the next load.
                interstitialAd = null;
            }
        }

    }

    @Override
    public final void onUnifiedNativeAdLoaded(
            UnifiedNativeAd nativeAd) {
        // onAdLoadSuccess runs before the field is stored, so during that call nativeAd still
        // holds the previous ad or null.
        onAdLoadSuccess();
        this.nativeAd = nativeAd;
    }
}
