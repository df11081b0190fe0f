/*
 * Facebook-backed ad slot that runs either an interstitial (interstitialAd) or a native request
 * (nativeAd), depending on type. It implements ak and u and hands itself to both ad objects
 * through a(this); its one-letter methods update status, counters and statistics. status moves to
 * loading when a request is made, to suc through onAdLoadSuccess, and to fail or none on errors,
 * display or dismissal. checkAd and getAd judge availability from the ad objects. With parentBean
 * set, most calls are delegated to it. Native slots are counted: destroy raises usedNativeAdCount,
 * and an ad is available only while nativeAd.a() exceeds it.
 */
package launcher.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.ads.ag;
import com.facebook.ads.ah;
import com.facebook.ads.ak;
import com.facebook.ads.g;
import com.facebook.ads.s;
import com.facebook.ads.u;
import com.lib.ch.ChargingVersionService;
import com.liblauncher.net.NetworkUtils;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;
import com.teltenia.launcher.util.Slog;

public final class FacebookAdBean extends AdBean implements ak, u {

    /**
     * Install check shared by all instances: -1 unknown, 0 not installed, 1 installed. It is
     * computed on the first call only and never rechecked.
     */
    private static int facebookInstalledState = -1;

    private s interstitialAd;
    private ah nativeAd;
    /**
     * Set by displayInterstitialAd when a show was requested. a() then displays the interstitial
     * if it is ready, and destroy does nothing while the flag is set.
     */
    private boolean showPending = false;
    /**
     * Number of native ads from the current nativeAd that destroy has consumed.
     */
    private int usedNativeAdCount = 0;

    public static boolean hasFacebookApp(Context context) {
        // A lookup that throws caches 0. From then on loadAd loads nothing and updateAd makes no
        // request.
        if (FacebookAdBean.facebookInstalledState == -1) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo("com.facebook.katana", 0);
                if (info != null) {
                    facebookInstalledState = 1;
                } else {
                    facebookInstalledState = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                facebookInstalledState = 0;
            }
        }
        if (FacebookAdBean.facebookInstalledState == 0) {
            Slog.i(AdBean.TAG, "没有Facebook应用");
            return false;
        }
        return true;
    }

    @Override
    public final void a() {
        // Marks success, then displays only if a show was requested and interstitialAd.c() holds;
        // showPending is cleared in every case.
        onAdLoadSuccess();
        if (showPending && interstitialAd != null && interstitialAd.c()) {
            interstitialAd.d();
        }
        showPending = false;
    }

    @Override
    public final void loadAd(Context context) {
        if (FacebookAdBean.hasFacebookApp(context)) {

            // Only these placements time the request. startTime then feeds the seconds event in
            // onAdLoadSuccess and the error events, and it selects one native view instead of two.
            if (TextUtils.equals(placement, "setting") || TextUtils.equals(placement, "edit_mode")) {
                startTime = System.currentTimeMillis();
            }
            // A child slot loads nothing of its own.
            if (parentBean != null) {
                parentBean.loadAd(context);
            } else {
                super.loadAd(context);
                if (TextUtils.equals(type, "interstitial")) {
                    // Creates a fresh interstitial when none exists, the last attempt failed or
                    // was reset, or a loaded one is older than the configured interval. A load
                    // already in progress is left alone.
                    if (interstitialAd == null || TextUtils.equals(status, "fail") || TextUtils.equals(status, "none")
                            || (TextUtils.equals(status, "suc") && isAdIntermitExpired(context))) {
                        interstitialAd = new s(context, adId);
                        interstitialAd.a(this);
                        interstitialAd.a();
                        status = "loading";
                    }
                } else if (TextUtils.equals(type, "native")) {
                    boolean loadNative = ChargingVersionService.isMatchServicePkg(context);
                    // A native request needs the isMatchServicePkg check to pass, no request
                    // loading or loaded, and a non-empty adId.
                    if (loadNative && !TextUtils.equals(status, "loading") && !TextUtils.equals(status, "suc") && !TextUtils.isEmpty(adId)) {
                        if (nativeAd == null || TextUtils.equals(status, "fail") || TextUtils.equals(status, "none") || (TextUtils.equals(status, "suc") && isAdIntermitExpired(context))
                                || nativeAd.a() >= usedNativeAdCount) {
                            // usedNativeAdCount restarts at 0 with each new native request.
                            usedNativeAdCount = 0;
                            // Timed placements (startTime set) ask for 1 view and others for 2;
                            // for example, a setting placement loaded here asks for one.
                            int numberOfView = startTime > 0 ? 1 : 2;
                            nativeAd = new ah(context, adId, numberOfView);
                            nativeAd.a(this);
                            status = "loading";
                            nativeAd.c();
                            nativeAd.a(ag.e);
                        }
                    }
                }
            }

        }
    }

    /**
     * Acts only while an interstitial exists. Dropping it and marking fail makes the next load
     * create a fresh one; a pending display ends with it, so destroy() acts again. With a start
     * time, the error is also logged as the duration event.
     */
    @Override
    public final void a(g error) {
        if (interstitialAd != null) {
            interstitialAd = null;
            status = "fail";
            showPending = false;
            Slog.i(AdBean.TAG, "onError " + error.b() + this.toString());

            if (startTime > 0) {
                MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "newad_fb_settingpid_direct_req_popup_sec_para", error.b());
            }
        }
    }

    @Override
    public final void b() {
        // Every click is reported. The click counter applies only to boost, sidebar and
        // unlock_screen, and the extra event only to setting while Launcher.sShowFocusCP is set.
        AdStatistics.reportClick(LauncherApplication.getContext(), this);
        if ("boost".equals(placement) || "sidebar".equals(placement)
                || "unlock_screen".equals(placement)) {
            AdStatistics.incrementCounter(LauncherApplication.getContext(),"newad_fb_daily_click_para");
        }
        if(Launcher.sShowFocusCP && "setting".equals(placement)){
            MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "newad_fb_addition_pop_click");
        }
    }

    @Override
    public final void updateAd(Context context) {
        // hasFacebookApp runs first, so facebookInstalledState is resolved before the request
        // check further down. Every call is logged and counted in the all-request counter before
        // either condition is tested.
        if (FacebookAdBean.hasFacebookApp(context)) {
            MobclickAgentEvent.onEvent(context,"newad_fb_request_fb_para","hasfb");
        }else{
            MobclickAgentEvent.onEvent(context,"newad_fb_request_fb_para","nofb");
        }
        boolean hasConn =NetworkUtils.isNetworkAvailable(context);
        if (hasConn) {
            MobclickAgentEvent.onEvent(context,"newad_fb_request_conn_para","hasconn");
        }else{
            MobclickAgentEvent.onEvent(context,"newad_fb_request_conn_para","noconn");
        }
        // Fills the cached count from storage before the first increment if it is still -1.
        if (AdStatistics.fbDailyAllRequestCount < 0) {
            AdStatistics.loadFbDailyAllRequestCount(context);
        }

        AdStatistics.incrementCounter(context, "newad_fb_daily_all_request_para");

        if (facebookInstalledState != 0 && hasConn) {
            // Child slots only log and count here; they request nothing.
            if (parentBean == null) {
                super.updateAd(context);
                if (TextUtils.equals(type, "interstitial")) {
                    // Unlike loadAd, a loaded interstitial is not refreshed on expiry here; only a
                    // missing, failed or reset one is requested.
                    if (interstitialAd == null || TextUtils.equals(status, "fail") || TextUtils.equals(status, "none")) {
                        // Only these three placements count toward the Facebook request counter.
                        if ("boost".equals(placement) || "sidebar".equals(placement)
                                || "unlock_screen".equals(placement)) {
                            if (AdStatistics.fbDailyRequestCount < 0) {
                                AdStatistics.loadFbDailyRequestCount(context);
                            }
                            AdStatistics.incrementCounter(context, "newad_fb_daily_request_para");
                        }
                        interstitialAd = new s(context, adId);
                        interstitialAd.a(this);
                        interstitialAd.a();
                        status = "loading";
                    }
                } else if (TextUtils.equals(type, "native")) {
                    // This outer test decides whether to count a request, and the inner test below
                    // decides whether to make one. So a counted request can still be skipped: for
                    // example, with nativeAd null and status loading, the outer test passes but
                    // the inner one fails.
                    if (TextUtils.equals(status, "fail") || TextUtils.equals(status, "none")
                            || (TextUtils.equals(status, "suc") && isAdIntermitExpired(context))
                            || (nativeAd == null) || nativeAd.a() >= usedNativeAdCount) {
                        if ("boost".equals(placement) || "sidebar".equals(placement)
                                || "unlock_screen".equals(placement)) {
                            if (AdStatistics.fbDailyRequestCount < 0) {
                                AdStatistics.loadFbDailyRequestCount(context);
                            }
                            AdStatistics.incrementCounter(context, "newad_fb_daily_request_para");
                        }
                        final boolean loadNative = ChargingVersionService.isMatchServicePkg(context);
                        if (loadNative && !TextUtils.equals(status, "loading") && (!TextUtils.equals(status, "suc") || isAdIntermitExpired(context)) && !TextUtils.isEmpty(adId)) {
                            // usedNativeAdCount restarts at 0 only with a new native request, as
                            // in loadAd.
                            usedNativeAdCount = 0;
                            // updateAd always asks for two views, whatever startTime holds.
                            nativeAd = new ah(context, adId, 2);
                            nativeAd.a(this);
                            status = "loading";
                            nativeAd.c();
                            nativeAd.a(ag.e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void b(g error) {
        // Drops nativeAd and marks fail, so the next loadAd or updateAd requests again. Unlike
        // a(g), it acts even when nativeAd is already null.
        Slog.i(AdBean.TAG, "onAdError " + error.b() + this.toString());
        status = "fail";
        nativeAd = null;

        if (startTime > 0) {
            MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "newad_fb_settingpid_direct_req_popup_sec_para", error
                    .b());
        }
    }

    @Override
    public final void c() {
        // Reports a show statistic, which also sends the install-age bucket for fb. For the three
        // counted placements it raises the show counter.
        AdStatistics.reportShow(LauncherApplication.getContext(), this);
        if("boost".equals(placement) || "sidebar".equals(placement)
                || "unlock_screen".equals(placement)){
            AdStatistics.incrementCounter(LauncherApplication.getContext(),"newad_fb_daily_show_para");
        }
    }

    @Override
    public final void d() {
        Slog.i(AdBean.TAG, "onInterstitialDisplayed " + this.toString());
    }

    @Override
    public final boolean displayInterstitialAd(Context context) {
        if (parentBean != null) {
            return parentBean.displayInterstitialAd(context);
        } else {
            boolean isInterstitial = super.displayInterstitialAd(context);
            if (isInterstitial) {
                if (interstitialAd != null) {
                    interstitialAd.b();
                    status = "none";
                }

                if (interstitialAd == null || TextUtils.equals(status, "fail") || TextUtils.equals(status, "none")) {
                    interstitialAd = new s(context, adId);
                    interstitialAd.a(this);
                    interstitialAd.a();
                    status = "loading";
                }
                showPending = true;
                Slog.i(AdBean.TAG, "displayInterstitialAd " + this.toString());
            }
            return isInterstitial;
        }
    }

    @Override
    public final void e() {
        // Releases the interstitial and clears the field, so the next load or display creates a
        // new one.
        if (interstitialAd != null) {
            interstitialAd.b();
            interstitialAd = null;
            status = "none";
        }
        Slog.i(AdBean.TAG, "onInterstitialDismissed " + this.toString());
    }

    @Override
    public final void f() {
        // Marks a load success without the pending-show step that a() performs.
        onAdLoadSuccess();
    }

    /**
     * These conditions must match getAd(): an interstitial needs c() to be true, and a native ad
     * needs nativeAd.a() strictly greater than usedNativeAdCount.
     */
    @Override
    public final boolean checkAd() {
        if (parentBean != null) {
            return parentBean.checkAd();
        } else {
            // The base checkAd only logs; its false result is ignored.
            super.checkAd();
            if ((TextUtils.equals(type, "interstitial") && (interstitialAd != null && interstitialAd.c()))
                    || (TextUtils.equals(type, "native") && (nativeAd != null && (nativeAd.a() > usedNativeAdCount)))) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final Object getAd() {
        if (parentBean != null) {
            return parentBean.getAd();
        } else {
            // Returns the ad object itself for the caller to show, or null in exactly the cases
            // where checkAd returns false.
            super.getAd();
            if (TextUtils.equals(type, "interstitial")
                    && (interstitialAd != null && interstitialAd.c())) {
                return interstitialAd;
            } else if (TextUtils.equals(type, "native") && nativeAd != null
                    && (nativeAd.a() > usedNativeAdCount)) {
                return nativeAd;
            } else {
                return null;
            }
        }
    }


    /**
     * Nothing is released while showPending is set. For native slots each destroy raises
     * usedNativeAdCount, which checkAd, getAd and loadAd compare against nativeAd.a().
     */
    @Override
    public final void destroy() {
        if (!showPending) { // showPendding的时候为获得显示成功
            if (parentBean != null) {
                parentBean.destroy();
            } else {
                super.destroy();
                if (TextUtils.equals(type, "interstitial")) {
                    if (interstitialAd != null) {
                        // The object is released but the field still holds it; with status none,
                        // the next load or display replaces it.
                        interstitialAd.b();
                        status = "none";
                    }
                } else if (TextUtils.equals(type, "native")) {
                    usedNativeAdCount++;
                }
            }
        }
    }

    @Override
    public final long getStartTime() {
        // With a parent set, the parent's start time is returned, since that bean does the
        // loading.
        if (parentBean != null) {
            return parentBean.getStartTime();
        } else {
            return super.getStartTime();
        }
    }



}
