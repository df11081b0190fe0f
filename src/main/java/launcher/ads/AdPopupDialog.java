/*
 * Shows a popup after a boost, from settings or the sidebar, or on unlock, and fills it with one
 * ad picked from a priority string supplied by ChargingVersionService. Callers use the static show
 * methods, which set the mode fields (placement, fromSetting, message, sweepAngle, billingManager)
 * before show(). onCreate then picks the layout and window position from those fields.
 * onAttachedToWindow walks the priority list until an AdMob ad, an fb-source ad or an in-house
 * offer is shown, logging events along the way. The static sDialogShowing flag, set in onCreate
 * and cleared in onDismiss, stops a second popup from opening while one is up, and sShowCount
 * decides when closing the popup offers the prime upgrade.
 */
package launcher.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.report.ActivityStatsTracker;
import com.charging.dialog.ConfirmDialogBuilder;
import com.charging.model.MobiOfferBean;
import com.charging.model.MobiOfferService;
import com.charging.views.FacebookAdRecommendView;
import com.facebook.ads.ah;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lib.ch.ChargingVersionService;
import com.lib.facebookad.FacebookAdManager;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;
import com.teltenia.launcher.billing.BillingManager;
import com.teltenia.launcher.billing.PrimeController;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.util.AppUtil;
import com.teltenia.launcher.util.Slog;
import com.teltenia.launcher.widget.custom.LoadingCircle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

@SuppressWarnings("WeakerAccess")
public final class AdPopupDialog extends Dialog implements DialogInterface.OnDismissListener{
    /**
     * True from onCreate until onDismiss; while it is set, showBoostDialog and showPopupDialog
     * return without opening another popup.
     */
    static boolean sDialogShowing = false;
    /**
     * Counts popups in this process that showed an ad. onCloseClicked offers prime when it is a
     * multiple of 5, so closing the 5th, 10th, ... shown ad brings up the prompt.
     */
    private static int sShowCount = 0;
    /**
     * True only through showPopupDialog. It selects the settings layout, the popup strategy string
     * and the sidebar/edit_mode/setting place names.
     */
    boolean fromSetting;
    String message = "";
    String placement;
    private ViewGroup adContainer;
    private com.facebook.ads.s fbInterstitial;
    private AdView admobBanner;
    private InterstitialAd admobInterstitial;
    /**
     * Passed to the loading circle in onAttachedToWindow; 270 unless showBoostDialog supplies
     * another value.
     */
    protected float sweepAngle = 270.0f;

    /**
     * The ad actually shown, set only after a successful load. It decides the reported channel,
     * the immediate dismissal of interstitials, and whether onDismiss destroys the ad.
     */
    private AdBean currentAd;
    private RelativeLayout adBackground;
    private View closeView;
    /**
     * Result of the source tried last in onAttachedToWindow. Each strategy case overwrites it, so
     * only the source that ends the loop counts.
     */
    private boolean adShown;
    BillingManager billingManager;
    private LoadingCircle loadingCircle;
    private ViewGroup rootContainer;
    /**
     * Set in onCreate; onDismiss turns the elapsed time into whole seconds of stay time.
     */
    long createTime;

    /**
     * Weak so the popup does not hold the activity. It stays null when showBoostDialog gets a
     * non-Launcher activity, and then no prime prompt can appear.
     */
    WeakReference<Activity> activityRef;
    boolean unlockScreen;
    public static boolean sGlobalFlag = false;
    /**
     * Start of the current show request, or -1 when there is none; the time from it to attachment
     * is logged.
     */
    public static long sShowStartTime = -1;
    private DismissReceiver closeDialogReceiver = null;

    private ActivityHolder adTracker;
    private String adSlot;

    /**
     * Callers must set placement, fromSetting and the other mode fields before show(), because
     * onCreate and onAttachedToWindow read them.
     */
    AdPopupDialog(Context context) {
        super(context, R.style.Dialog_No_Border);
    }

    /**
     * Records the start time for the duration log and runs MemoryBoostTask on the shared thread
     * pool executor, so it runs in parallel rather than queued behind other AsyncTasks.
     */
    public static void showUnlockScreenDialog(Activity context) {
        sShowStartTime = System.currentTimeMillis();
        new MemoryBoostTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs from the positive button of the prime prompt: it opens the prime dialog first, then
     * closes the prompt.
     */
    static final void openPrimeDialog(Activity activity, BillingManager billingManager, ConfirmDialogBuilder primeDialog) {
        PrimeController.showPrimeDialog(activity, billingManager);
        primeDialog.dismiss();
    }

    /**
     * Opens the boost-result popup unless one is already showing. fromSetting stays false, so
     * onCreate uses dialog_from_activity and the boost strategy string. billingManager and
     * activityRef are set only for Launcher, so other activities never get the prime prompt.
     */
    public static void showBoostDialog(Activity context, String message, float sweepAngle) {
        if (!AdPopupDialog.sDialogShowing) {
            sShowStartTime = System.currentTimeMillis();
            AdPopupDialog dialog = new AdPopupDialog(context);
            dialog.placement = "boost";
            if (context instanceof Launcher) {
                dialog.billingManager = ((Launcher) context).getBillingManager();
                dialog.activityRef= new WeakReference<Activity>(context);
            }
            dialog.fromSetting = false;
            dialog.sweepAngle = sweepAngle;
            dialog.message = message;
            dialog.show();
        }
    }

    /**
     * Opens the settings-style popup for a named placement such as sidebar or edit_mode.
     * Non-Activity contexts are ignored because activityRef needs an Activity. billingManager
     * stays null unless the context is Launcher or SettingsActivity.
     */
    public static void showPopupDialog(Context context, String placement) {
        if (AdPopupDialog.sDialogShowing || !(context instanceof Activity)) {
            return;
        }

        AdPopupDialog dialog = new AdPopupDialog(context);
        if (context instanceof Launcher) {
            dialog.billingManager = ((Launcher) context).getBillingManager();
        } else if (context instanceof SettingsActivity) {
            dialog.billingManager = ((SettingsActivity) context).getBillingManager();
        }
        dialog.activityRef= new WeakReference<Activity>((Activity)  context);
        dialog.placement = placement;
        dialog.fromSetting = true;

        dialog.show();
    }

    /**
     * Shows one in-house offer in adContainer and returns true. It returns false when offers are
     * not allowed, fail to parse, are all filtered out, or the chosen one has no icon URL.
     */
    private boolean showNativeOffer() {
        final Context context = getContext();
        boolean result = false;
        if (ChargingVersionService.isChargingAllowKKAd(context)) {
            ArrayList<MobiOfferBean> apps = null;
            try {
                apps = MobiOfferService.loadOffers(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Drops offers whose package name occurs in S_ALLAPPS_PKG. This is a substring test on
            // one string. Going from the end keeps the remaining indexes valid after each removal.
            // On an exception the error is reported and the list, as filtered so far, is used.
            try {
                //去掉allapps中已添加的广告
                if (apps != null && LauncherApplication.S_ALLAPPS_PKG != null) {
                    final String allAppsPkg = LauncherApplication.S_ALLAPPS_PKG;
                    for (int i = apps.size() - 1; i >= 0; i--) {
                        MobiOfferBean app = apps.get(i);
                        if (allAppsPkg.contains(app.packageName))
                            apps.remove(app);
                    }
                }
            } catch (Exception e) {
                ActivityStatsTracker.reportError(context, e);
            }

            if (apps != null && apps.size() > 0) {
                // Shuffling and taking the first entry picks one offer at random. If that offer
                // has an empty iconUrl, nothing is shown even when other offers have icons.
                Collections.shuffle(apps);
                final MobiOfferBean info = apps.get(0);
                MobclickAgentEvent.onEvent(context, "fbad_booster_action_para", "show");
                if (!TextUtils.isEmpty(info.iconUrl)) {
                    FacebookAdRecommendView layoutAd = (FacebookAdRecommendView) LayoutInflater.from(context).inflate(
                            R.layout.facebook_ad_recommend_layout, adContainer, false);
                    layoutAd.bindOffer(info);
                    layoutAd.showOfferStyle();
                    layoutAd.setIconSize(Utilities.pxFromDp(40, context.getResources().getDisplayMetrics()));
                    layoutAd.loadOfferIcon();
                    layoutAd.setTag(info);
                    // The click listener gets the activity while it is alive, and otherwise the
                    // dialog context.
                    layoutAd.setOnClickListener(new AdClickListener(this, activityRef != null ? activityRef.get() : context));
                    adContainer.addView(layoutAd);
                    final Resources resources = context.getResources();
                    // Gives a gray strip behind the offer and a white card around it; the no-ad
                    // branch in onAttachedToWindow styles these differently.
                    adContainer.setBackgroundColor(resources.getColor(R.color.color_gray_7f));
                    if (adBackground != null) {
                        adBackground.setBackgroundColor(Color.WHITE);
                    }
                    AdEventInfo eventInfo = new AdEventInfo();
                    eventInfo.adSource = "our";
                    eventInfo.adType = "native";
                    eventInfo.placement = placement;
                    eventInfo.action = "show";
                    eventInfo.productName = "pef_pie";
                    AdStatistics.sendStatistic(context, eventInfo);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Runs when the close view is tapped. A prime confirmation opens only when sShowCount is a
     * multiple of 5, a billingManager exists and the activity is still alive. Its positive button
     * goes through PrimeDialogClickListener. The popup is dismissed in every case.
     */
    final void onCloseClicked() {
        BillingManager billingManager = this.billingManager;
        if (billingManager != null && (sShowCount % 5) == 0) {
            Activity activity = null;

            if (activityRef!=null) activity =  activityRef.get();
            if (activity !=null){
                final ConfirmDialogBuilder primeDialog = new ConfirmDialogBuilder(activity);
                primeDialog.setTitle(R.string.prime_confirm_title)
                        .setMessage(R.string.prime_sale_description)
                        .setPositiveButton(R.string.get_prime, new PrimeDialogClickListener(activity, billingManager, primeDialog))
                        .showCancelButton()
                        .setNegativeButton(R.string.dialog_cancel).show();
            }

        }
        dismiss();
    }


    /**
     * Chooses and shows the ad, but only in portrait and only for non-prime users. The strategy
     * string is split on underscores and each source is tried in order until one sets adShown. For
     * example, "admob_mopub_mobvista_yeah_our_bat" tries admob, skips mopub, gets false for
     * mobvista and yeah, then tries our and bat. The outcome then drives the show bookkeeping,
     * close-view placement, immediate dismissal, or the no-ad fallback.
     */
    @Override
    public final void onAttachedToWindow() {
        final Resources resources = getContext().getResources();
        final Context context = getContext();

        if (loadingCircle != null) {
            loadingCircle.setCurrentSweepAngle(sweepAngle);
        }

        // The channel that filled the popup. It stays "no" when nothing showed, in landscape, or
        // for prime users.
        String channel = "no";
        boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean isPrimeUser = AppUtil.isPrimeUser(context);

        if (isPortrait && !isPrimeUser) {
            String adFirstStrategy;
            // Settings and unlock popups share one strategy and boost popups use another. A value
            // without an underscore is replaced by the default order.
            if (fromSetting || unlockScreen) {
                adFirstStrategy = ChargingVersionService.getPopupAdCtr(context);
                if (!adFirstStrategy.contains("_")){
                    adFirstStrategy="admob_mopub_mobvista_yeah_our_bat";
                }
            } else {
                adFirstStrategy = ChargingVersionService.getBoostAdCtr(context);
                if (!adFirstStrategy.contains("_")){
                    adFirstStrategy="admob_mopub_mobvista_yeah_our_bat";
                }
            }

            AdManager adManager = AdManager.getInstance(context);
            // With caching off, the loop is skipped and AdManager shows an interstitial itself.
            // adShown is not set here, so the popup then takes the no-ad path below.
            if (adManager.isCacheEnabled()){
                String[] sources = adFirstStrategy.split("_");
                for (String source : sources) {
                    switch (source) {
                        case "admob":
                        case "fb":
                            // Maps mode and placement to the cache place. unlock_screen wins;
                            // settings popups then give sidebar, edit_mode or setting, and boost
                            // popups give sidebar or boost. The admob and fb tokens fetch the same
                            // cached ad, and that ad's own source field picks the branch below.
                            String place = "";
                            if (unlockScreen){
                                place = "unlock_screen";
                            }else if (fromSetting){
                                if (TextUtils.equals(placement,"sidebar")){
                                    place = "sidebar";
                                }else {
                                    place = TextUtils.equals(placement, "edit_mode") ? "edit_mode" : "setting";
                                }
                            }else {
                                if (TextUtils.equals(placement,"sidebar")){
                                    place = "sidebar";
                                }else {
                                    place = "boost";
                                }
                            }

                            AdBean ad = adManager.getAdByPlaceAndSource(place, adSlot);

                            boolean adLoadResult = false;
                            if (ad != null) {
                                if (TextUtils.equals("admob", ad.source)) {
                                    AdMobAdBean admobBean = (AdMobAdBean) ad;
                                    String adId = ChargingVersionService.getAdMobAppid(context);
                                    // An empty or "0" AdMob app id means the ad is neither shown
                                    // nor reported.
                                    if (!TextUtils.isEmpty(adId) && !TextUtils.equals(adId, "0")) {
                                        Object adObject = admobBean.getAd();
                                        UnifiedNativeAd admobNative = null;
                                        // A native object sets neither field, so unless
                                        // admobInterstitial or admobBanner is already set, this
                                        // branch reports nothing shown.
                                        if (adObject instanceof InterstitialAd) {
                                            admobInterstitial = (InterstitialAd) adObject;
                                        } else if (adObject instanceof AdView) {
                                            admobBanner = (AdView) adObject;
                                        } else if (adObject instanceof UnifiedNativeAd) {
                                            admobNative = (UnifiedNativeAd) adObject;
                                        }

                                        if (admobInterstitial != null) {
                                            admobInterstitial.show();
                                            adLoadResult = true;
                                        } else if (admobNative == null && admobBanner != null) {
                                            // A banner already attached elsewhere is skipped.
                                            // Otherwise the container gains 5 dp on top of its
                                            // existing top margin and gets exactly 5 dp below, and
                                            // the root is narrowed to 300 dp.
                                            if (admobBanner.getParent() == null) {
                                                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                                                int dp5 = Utilities.pxFromDp(5, dm);
                                                MarginLayoutParams containerParams = (MarginLayoutParams) adContainer.getLayoutParams();
                                                containerParams.topMargin += dp5;
                                                containerParams.bottomMargin = dp5;
                                                if (rootContainer.getLayoutParams() != null) {
                                                    LayoutParams layoutParams1 = rootContainer.getLayoutParams();
                                                    layoutParams1.width = Utilities.pxFromDp(300, dm);
                                                    rootContainer.setLayoutParams(layoutParams1);
                                                }

                                                // The banner is added, and adLoadResult set, only
                                                // once it has no parent.
                                                if (admobBanner.getParent()!=null) {
                                                    ViewGroup parent =(ViewGroup) admobBanner.getParent();
                                                    if (parent!=null){
                                                        parent.removeView(admobBanner);
                                                    }
                                                }

                                                if (admobBanner.getParent()==null){
                                                    adContainer.addView(admobBanner);
                                                    adLoadResult = true;
                                                }

                                            }
                                        }
                                    }
                                    if (adLoadResult) {
                                        currentAd = ad;
                                        AdStatistics.reportShow(LauncherApplication.getContext(),ad);
                                    }
                                } else if (TextUtils.equals("fb", ad.source)) {
                                    // For an object of type s, it is kept in fbInterstitial, d()
                                    // is called on it, and that counts as shown. Otherwise the
                                    // wrapper comes from the ad or, failing that, from
                                    // FacebookAdManager, and b() on it must return non-null for
                                    // anything to appear.
                                    Object adObject = ad.getAd();
                                    if (adObject != null) {
                                        com.facebook.ads.ac nativeAd = null;
                                        ah nativeWrapper = null;

                                        if (adObject instanceof com.facebook.ads.s) {
                                            fbInterstitial = (com.facebook.ads.s) adObject;
                                        } else if (adObject instanceof ah) {
                                            nativeWrapper = (ah) adObject;
                                        }

                                        if (fbInterstitial != null) {
                                            fbInterstitial.d();
                                            adLoadResult = true;
                                        } else {
                                            if (nativeWrapper == null) {
                                                nativeWrapper = FacebookAdManager.getInstance(context).getAdsManager();
                                            }

                                            if (nativeWrapper != null) {
                                                nativeAd = nativeWrapper.b();
                                            }
                                            if (nativeAd != null) {
                                                // Inflates the recommend layout without attaching
                                                // it, binds the native ad with 5 dp content margins
                                                // and a 40 dp icon, routes clicks to
                                                // PopupFbAdClickListener, and passes an
                                                // FbAdEventListener to a().
                                                FacebookAdRecommendView layout1 = (FacebookAdRecommendView) LayoutInflater.from(context)
                                                        .inflate(R.layout.facebook_ad_recommend_layout, adContainer, false);
                                                layout1.bindNativeAd(nativeAd, context);
                                                layout1.showNativeAdStyle();
                                                int dp5 = Utilities.pxFromDp(5, context.getResources().getDisplayMetrics());
                                                layout1.setContentMargins(dp5, dp5);
                                                layout1.setIconSize(Utilities.pxFromDp(40, context.getResources().getDisplayMetrics()));
                                                layout1.setAdViewClickListener(new PopupFbAdClickListener(this, context, ad));
                                                adContainer.addView(layout1);
                                                MobclickAgentEvent.onEvent(context, "boost_popup_for_fb_ad");
                                                MobclickAgentEvent.onEvent(context, "fbad_booster_action_para", "show");
                                                nativeAd.a( new FbAdEventListener(this, context));
                                                // Show records are tagged by mode: settings popups
                                                // record pro_popup, unlock popups charging_popup,
                                                // and the rest boost.
                                                if (!(fromSetting || unlockScreen))
                                                    MobclickAgentEvent.onEvent(context, "ad_boost_show_para", "fb");
                                                if (fromSetting) {
                                                    MobclickAgentEvent.onEvent(context, "new_pop_fb_show_place_para", placement);


                                                    MobiOfferService.recordShow(context, "", "pro_popup", "", "fb");
                                                } else if (unlockScreen) {
                                                    MobclickAgentEvent.onEvent(context, "new_pop_fb_show_place_para", "enter_launcher");

                                                    MobiOfferService.recordShow(context, "", "charging_popup", "", "fb");
                                                } else {
                                                    MobclickAgentEvent.onEvent(context, "new_pop_fb_show_place_para", "boost");

                                                    MobiOfferService.recordShow(context, "", "boost", "", "fb");
                                                }
                                                AdStatistics.reportShow(context,ad);
                                                // The daily fb counter counts only the boost,
                                                // sidebar and unlock_screen placements; setting and
                                                // edit_mode shows are left out.
                                                if ("boost".equals(placement)||"sidebar".equals(placement)||"unlock_screen".equals(placement))
                                                AdStatistics.incrementCounter(LauncherApplication.getContext(), "newad_fb_daily_show_para");

                                                adLoadResult = true;
                                            }

                                        }
                                    }
                                    if (adLoadResult) {
                                        currentAd = ad;
                                        if (unlockScreen) {
                                            // Tags the unlock show "current" when the ad's
                                            // lastLoadTime is within 4000 ms of
                                            // Launcher.sChargingTimes in either direction, e.g.
                                            // 3000 ms apart. It is tagged "latest" otherwise, e.g.
                                            // 10000 ms apart.
                                            if (Math.abs(Launcher.sChargingTimes - currentAd.lastLoadTime) < 1000 * 4) {
                                                MobclickAgentEvent.onEvent(context, "total_unlock_fbad_show_latest_or_current_p", "current");
                                            } else {
                                                MobclickAgentEvent.onEvent(context, "total_unlock_fbad_show_latest_or_current_p", "latest");
                                            }
                                        }

                                    }
                                }
                            }
                            // Each admob/fb visit overwrites adShown with this attempt's result.
                            this.adShown = adLoadResult;
                            break;

                        // In-house offers; both tokens call showNativeOffer, so a strategy listing
                        // both can try it twice.
                        case "bat":
                        case "our":
                            adShown = showNativeOffer();
                            if (adShown) {
                                channel = "our";
                            }
                            break;

                        // These sources show nothing here; they leave adShown false and the loop
                        // moves on.
                        case "yeah":
                            adShown = (false);
                            break;
                        case "mobvista":
                            adShown = (false);
                            break;
                        // Unknown tokens such as mopub skip the success check and go straight to
                        // the next token.
                        default:
                            continue;
                    }
                    // Stops at the first source that showed something. For fb and AdMob beans the
                    // channel comes from currentAd's class; in-house offers do not set currentAd,
                    // so "our" stays.
                    if (adShown) {
                        if (currentAd instanceof FacebookAdBean) {
                            channel = "fb";
                        } else if (currentAd instanceof AdMobAdBean) {
                            channel = "admob";
                        }
                        break;
                    }
                }
            }else {
                adManager.showInterstitial(context,placement);
            }
            // Logged in portrait for non-prime users even when nothing showed, with channel "no".
            MobclickAgentEvent.onEvent(context, "new_pop_ad_show_channel_para", channel);
            if (unlockScreen)// 从锁屏进入
                MobclickAgentEvent.onEvent(context, "total_unlock_ad_show_p", channel);
        }

        // Success path: counts the show, records it for settings, sidebar and unlock popups, and
        // then places the close button.
        if (adShown) {
            // show ad
            sShowCount++;

            // savePopupAdShow runs for every settings popup and for boost popups whose placement
            // is sidebar; a plain boost popup skips it.
            if (fromSetting) {
                ChargingVersionService.savePopupAdShow(context);
            }else {
                if (TextUtils.equals(placement,"sidebar")){
                    ChargingVersionService.savePopupAdShow(context);
                }
            }

            if (unlockScreen) {
                ChargingVersionService.saveLastShowChargingTime(context);
            }
            if (closeView != null) {
                // For fb and AdMob ads the close view moves to the top-right of the root with the
                // ad below it. For in-house offers it moves inside adContainer.
                if (TextUtils.equals(channel,"fb") || TextUtils.equals(channel,"admob")){
                    moveCloseViewToTopRight();
                } else {
                    if (adContainer!=null){
                        ((ViewGroup)closeView.getParent()).removeView(closeView);
                        adContainer.addView(closeView);
                    }
                }
                // Hidden whenever either interstitial field is set, so an interstitial popup has
                // no close button.
                if (fbInterstitial != null || admobInterstitial != null) {
                    closeView.setVisibility(View.GONE);
                }
                closeView.bringToFront();
                closeView.setOnClickListener(new DialogCloseListener(this));
            }



            // For interstitials outside boost and sidebar, the dialog is dismissed right after the
            // interstitial's show call. Boost and sidebar popups keep their dialog.
            if (currentAd != null && TextUtils.equals("interstitial", currentAd.getType())
                    && !"boost".equals(placement) && !"sidebar".equals(placement)) {
                dismiss();
                long time = System.currentTimeMillis()-sShowStartTime;
                Slog.i("广告弹窗时长","Dialog:"+time);
            }

        } else {
            //ad load failed

            if (fromSetting || unlockScreen) {
                // No ad: settings and unlock popups are hidden and dismissed at once, returning
                // before the loading circle and the scale animation.
                if (rootContainer!=null)
                rootContainer.setVisibility(View.INVISIBLE);
                dismiss();
                return;
            }

            // Boost popups still show their result without an ad: there is no close button, the ad
            // area is transparent, and the host gets the common cell background.
            if (closeView != null) {
                closeView.setVisibility(View.GONE);
            }
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            final Drawable common_cell_bg = resources.getDrawable(R.drawable.common_cell_bg);
            adBackground.setBackground(common_cell_bg);
        }

        if (loadingCircle != null) {
            loadingCircle.startCleared();
        }
        // Scales the root to full size over 450 ms.
        rootContainer.animate().scaleX(1.0f).scaleY(1.0f).setDuration(450).start();

        super.onAttachedToWindow();

        long time = System.currentTimeMillis()-sShowStartTime;
        Slog.i("广告弹窗时长","Dialog:"+time);
    }

    /**
     * Runs on the first show(), before onAttachedToWindow. It marks the popup as showing, picks
     * the layout from fromSetting and then unlockScreen, binds the views the ad code uses, fills a
     * default placement, adjusts the window, and registers the receiver.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        sDialogShowing = true;
        final Resources resources = getContext().getResources();

        // When this is configured, touching outside the popup no longer closes it.
        if (ChargingVersionService.isPopupClickBlankNotClose(getContext())) {
            setCanceledOnTouchOutside(false);
        }

        if (fromSetting) {
            setContentView(R.layout.dialog_from_settings_activity);
        } else if (unlockScreen){
              setContentView(R.layout.dialog_from_settings_activity_unlock);
        } else {
            setContentView(R.layout.dialog_from_activity);
        }
        rootContainer = (ViewGroup) findViewById(R.id.local_container);
        adContainer = (ViewGroup) rootContainer.findViewById(R.id.ad_layout);
        adBackground = (RelativeLayout) findViewById(R.id.ad_host);
        TextView text = (TextView) findViewById(R.id.memory_boost_text);
        loadingCircle = (LoadingCircle) findViewById(R.id.ad_circle_progressbar);
        if (loadingCircle != null) {
            loadingCircle.setTextColor(resources.getColor(R.color.boost_result_text_color));
        }
        if (text != null) {
            text.setText(message);
        }
        createTime = System.currentTimeMillis();
        closeView = findViewById(R.id.close_view);

        // Default placement when the caller gave none; it feeds statistics and the interstitial
        // dismissal rule.
        if (TextUtils.isEmpty(placement)) {
            if (fromSetting) {
                placement = "setting";
            } else if (unlockScreen) {
                placement = "unlock_screen";
            } else {
                placement = "boost";
            }
        }

        // do/while(false) lets a missing window break out of the window setup while the receiver
        // below is still registered.
        do {
            final Window window = getWindow();
            if (window == null) {
                break;
            }
            final View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setBackground(null);
                // Clears the decor background and halves its left and right padding (e.g. 32 px
                // becomes 16 px), then drops the root's side margins.
                decorView.setPadding(decorView.getPaddingLeft() / 2, decorView.getPaddingTop(), decorView.getPaddingRight() / 2,
                        decorView.getPaddingBottom());
                MarginLayoutParams ll = (MarginLayoutParams) rootContainer.getLayoutParams();
                if (ll != null) {
                    ll.leftMargin = 0;
                    ll.rightMargin = 0;
                    rootContainer.setLayoutParams(ll);
                }
            }

            // Settings popups can be pinned to the top of the screen when configured, and lose
            // their top margin in either case.
            if (fromSetting) {
                final boolean showUpper = ChargingVersionService.isPopupShowUpper(context);
                if (showUpper) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    if (params != null) {
                        params.gravity = Gravity.TOP;
                        window.setAttributes(params);
                    }
                }
                MarginLayoutParams layoutParams = (MarginLayoutParams) rootContainer.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.topMargin = 0;
                    rootContainer.setLayoutParams(layoutParams);
                }
            }
        } while (false);
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS and is unregistered in onDismiss; registration
        // failures are swallowed.
        closeDialogReceiver= new DismissReceiver(this);
        IntentFilter clockfilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        try {
            context.registerReceiver(closeDialogReceiver, clockfilter);
        } catch (Exception e) {

        }

           // The dialog is its own dismiss listener, so onDismiss runs however the popup is
           // closed.
           setOnDismissListener(this);
    }

    /**
     * Clears the static showing state so that a new popup may open, then releases the ad, the
     * receiver and the billing reference.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        sShowStartTime = -1;
        sDialogShowing = false;
        billingManager = null;
        // Stay time is counted in whole seconds by integer division, e.g. 12500 ms logs "12".
        int stayTime = (int) ((System.currentTimeMillis() - createTime) / 1000);
        MobclickAgentEvent.onEvent(getContext(), "boost_fbad_stay_time_para", String.valueOf(stayTime));
        if (adTracker != null) {
            adTracker.clear();
            adTracker.name = "";
        }

        // Interstitial ads are not destroyed here; any other shown ad is.
        if (currentAd!=null && !"interstitial".equals(currentAd.getType())) currentAd.destroy();

        final Context context = getContext();
        if (closeDialogReceiver != null) {
            try {
                context.unregisterReceiver(closeDialogReceiver);
            } catch (Exception e) {

            }
        }
        Launcher.sShowFocusCP = false;
    }

    /**
     * Moves the close view into rootContainer at index 0, aligned top-right, and places ad_host
     * below it. The view's old layout params must be FrameLayout params for the cast to succeed,
     * and only their width and height are kept.
     */
    private void moveCloseViewToTopRight() {
        ((ViewGroup)closeView.getParent()).removeView(closeView);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeView.getLayoutParams();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params.width,params.height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootContainer.addView(closeView,0,lp);

        ((RelativeLayout.LayoutParams)findViewById(R.id.ad_host).getLayoutParams())
                .addRule(RelativeLayout.BELOW, R.id.close_view);
    }

}
