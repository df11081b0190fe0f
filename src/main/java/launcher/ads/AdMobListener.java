/*
 * Receives one AdMobAdBean's AdMob callbacks and writes their results into that bean: status, the
 * pending-show flag, a reload after an interstitial closes, click reporting and failure reporting.
 */
package launcher.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;
import com.teltenia.launcher.util.Slog;

final class AdMobListener
        extends AdListener {

    /**
     * The bean whose fields these callbacks update.
     */
    final AdMobAdBean owner;

    AdMobListener(AdMobAdBean adbean) {
        super();
        owner = adbean;
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        if (owner.interstitialAd != null) {
            // The same InterstitialAd object is reloaded after closing, so checkAd sees "loading"
            // until it loads again.
            owner.interstitialAd.loadAd(new AdRequest.Builder().build());
            owner.status = "loading";
        }
    }

    @Override
    public final void onAdFailedToLoad(
            int errorCode) {
        super.onAdFailedToLoad(errorCode);
        owner.status = "fail";
        // The display that displayInterstitialAd asked for ends with its load: destroy() acts again.
        owner.showRequested = false;
        Slog.i("AdBean", "onAdFailedToLoad " + owner.toString());
        // startTime above 0 gates the failure event, which carries the AdMob error code;
        // AdMobAdBean.loadAd stamps it for the setting and edit_mode placements.
        if (owner.startTime > 0) {
            MobclickAgentEvent.onEvent(LauncherApplication.getContext(),
                    "newad_fb_settingpid_direct_req_popup_sec_para",
                    "AdMob " + errorCode);
        }
    }

    @Override
    public final void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
        // Leaving the app from an ad is treated as the click and reported through AdStatistics for
        // the owner bean.
        AdStatistics
                .reportClick(LauncherApplication.getContext(), owner);
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        owner.onAdLoadSuccess();
        // This shows the interstitial that displayInterstitialAd asked for. The flag is then
        // cleared on every load, so later loads never auto-show.
        if (owner.showRequested && owner.interstitialAd != null) {
            owner.interstitialAd.show();
        }
        owner.showRequested = false;
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
    }
}
