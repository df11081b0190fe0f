/*
 * Base record for one ad slot, identified by placement, source and type. Its load, update, check,
 * get and destroy hooks only log here, and subclasses such as FacebookAdBean override them. A
 * successful load goes through onAdLoadSuccess, which stores the current time under the
 * placement_source_type key in the charging_version_name preferences. isAdIntermitExpired later
 * reads that key to decide whether a loaded ad is old enough to replace. status holds the load
 * state as a short string ("none", "loading", "suc", "fail") that subclasses move between.
 */
package launcher.ads;

import android.content.Context;
import android.text.TextUtils;

import com.lib.ch.ChargingVersionService;
import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;
import com.teltenia.launcher.util.Slog;

public class AdBean {
    public long lastLoadTime;
    String adId;
    /**
     * These defaults apply only when a bean is built directly; AdBeanFactory overwrites adId,
     * source, placement and type.
     */
    String source = "fb";
    String placement = "Boost";
    protected String type = "interstitial";
    protected String status = "none";
    /**
     * When set, FacebookAdBean forwards load, display, check, get, destroy and start-time calls to
     * this bean instead of using its own ad objects.
     */
    protected AdBean parentBean;
    /**
     * Set to the request start time only for the setting and edit_mode placements; -1 means
     * untimed, and onAdLoadSuccess then skips the duration event.
     */
    protected long startTime = -1;

    public void loadAd(Context context) {
        Slog.i(TAG, "loadAd " + this.toString());
    }

    public final void setParentBean(AdBean parentBean) {
        this.parentBean = parentBean;
    }

    public void updateAd(Context context) {
        Slog.i(TAG, "updateAd " + this.toString());
    }

    protected final boolean isAdIntermitExpired(Context context) {
        // The key, e.g. setting_fb_native, must match the one onAdLoadSuccess writes. A missing
        // key (-1) counts as expired; otherwise the ad expires once the configured interval in
        // minutes has passed, e.g. 30 gives 1,800,000 ms.
        long time = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS)
                .getLong(placement + "_" + source + "_" + type, -1);
        int interval = ChargingVersionService.getFBAdIntermit(context);
        return time < 0 || (System.currentTimeMillis() - time) > interval * 60 * 1000;
    }

    /**
     * The base version only reports whether this slot is an interstitial; it shows nothing.
     */
    public boolean displayInterstitialAd(Context context) {
        boolean isInterstitial = TextUtils.equals(type, "interstitial");
        return isInterstitial;
    }

    public boolean checkAd() {
        Slog.i(TAG, "checkAd " + this.toString());
        return false;
    }

    public Object getAd() {
        Slog.i(TAG, "getAd " + this.toString());
        return null;
    }

    public final void onAdLoadSuccess() {
        status = "suc";
        lastLoadTime = System.currentTimeMillis();
        Slog.i(TAG, "onAdLoadSuc " + this.toString());
        // Writes the success time under the same key that isAdIntermitExpired reads.
        PrefHelper.getInstance(LauncherApplication.getContext()).putLong("charging_version_name", placement + "_" + source + "_" + type,
                System.currentTimeMillis());
        if (TextUtils.equals(placement, "setting") || TextUtils.equals(placement, "edit_mode")) {
            long endTime = System.currentTimeMillis();
            // Sends whole seconds between loadAd and success, truncated, e.g. 4.7 s is reported as
            // 4.
            if (startTime > 0) {
                int sec = (int) ((endTime - startTime) / 1000);
                MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "newad_fb_settingpid_direct_req_popup_sec_para", String.valueOf(sec));
            }
        }
    }

    public void destroy() {
        Slog.i(TAG, "destroy " + this.toString());
    }

    public final String getType() {
        return type;
    }

    static final String TAG = "AdBean";


    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return " place:" + placement + " source:" + source + " Type:" + type;
    }
}
