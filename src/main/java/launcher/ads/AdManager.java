/*
 * Builds, once per process, a table of AdBean objects from the ad-mix JSON that
 * ChargingVersionService returns, keyed both by placement and by ad id. Beans that repeat an ad id
 * get the first bean with that id as parent, so they share its loaded ad. Each lookup shuffles a
 * placement's list in place, moves the priority source to the front and returns the first bean
 * whose checkAd passes. loadAll and loadIfNeeded start the loads that make beans ready, and
 * loadAll re-reads the config while no placement was parsed.
 */
package launcher.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.lib.ch.ChargingVersionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager {

    private static AdManager instance = null;
    /**
     * Placement to beans, in config order until the first lookup; after that, each lookup reorders
     * the list in place.
     */
    private HashMap<String, ArrayList<AdBean>> adsByPlace;
    /**
     * First bean seen for each ad id; later beans with that id are linked to it as children rather
     * than stored here.
     */
    private HashMap<String, AdBean> adsByKey;
    /**
     * "0" turns priority sorting off; any other value is the source that lookups move to the
     * front.
     */
    String prioritySource;
    private boolean cacheEnabled;

    private AdManager(Context context) {
        adsByPlace = new HashMap<>();
        adsByKey = new HashMap<>();
        prioritySource = "0";
        cacheEnabled = true;
        if (adsByPlace.size() == 0) {
            try {
                // A JSONException can only come from parsing the config or its "ads" array, before
                // the loop adds any bean, so the maps stay empty and loadAll will retry.
                loadConfig(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the Context from the first call reaches loadConfig; later calls return the same
     * instance whatever they pass.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    private void loadConfig(Context context) throws JSONException {
        String configJSON = ChargingVersionService.getAdMixConfig(context);
        if (!TextUtils.isEmpty(configJSON)) {
            JSONObject adConfigJSONObject = new JSONObject(configJSON);
            // Underscores in the configured app id become '~'. A missing id defaults to "0", and
            // "0" or an empty id skips SDK initialization.
            String appId = adConfigJSONObject.optString("ad_g_appid", "0").replace("_", "~");
            if (!TextUtils.isEmpty(appId) && !TextUtils.equals(appId, "0")) {
                MobileAds.initialize(context, appId);
            }
            prioritySource = adConfigJSONObject.optString("ad_priority_source");
            // A missing ad_cache_f reads as 0, which turns caching off.
            cacheEnabled = adConfigJSONObject.optInt("ad_cache_f") > 0;
            String adsJSON = adConfigJSONObject.optString("ads");
            JSONArray jsonArray = new JSONArray(adsJSON);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject adJson = jsonArray.optJSONObject(i);
                if (adJson != null) {
                    String place = adJson.optString("ad_place");
                    String source = adJson.optString("ad_source");
                    String type = adJson.optString("ad_type");
                    String id = adJson.optString("ad_pid");
                    if (TextUtils.equals(source, "admob")) {
                        id = id.replace("_", "/");
                    }
                    AdBeanFactory adbeanfactory = new AdBeanFactory();
                    adbeanfactory.source = source;
                    adbeanfactory.adId = id;
                    adbeanfactory.placement = place;
                    adbeanfactory.type = type;
                    AdBean ad = adbeanfactory.createAd();
                    // Entries for which createAd returns null go into neither map.
                    if (ad != null) {
                        // Example: two entries with pid X in placements "boost" and "setting" give
                        // two beans. The second gets the first as parent, and each placement lists
                        // its own bean.
                        AdBean sameAd = adsByKey.get(ad.adId);
                        if (sameAd != null) {
                            ad.setParentBean(sameAd);
                        } else {
                            adsByKey.put(ad.adId, ad);
                        }
                        ArrayList<AdBean> list = adsByPlace.get(place);
                        if (list == null) {
                            list = new ArrayList<>();
                            adsByPlace.put(place, list);
                        }
                        list.add(ad);
                    }
                }
            }
        }
    }

    public final AdBean getAdByPlace(String placement) {
        ArrayList<AdBean> ads = adsByPlace.get(placement);
        if (ads != null && ads.size() > 0) {
            //广告排序
            if (ads.size() > 1) {
                //随机排序
                Collections.shuffle(ads);
                // Collections.sort is stable, so the shuffled order survives inside each group.
                // Example: [admob A, fb B, admob C] shuffled to [C, B, A] with prioritySource
                // "admob" sorts to [C, A, B].
                if (!TextUtils.equals(prioritySource, "0")) {
                    Collections.sort(ads, new SourcePriorityComparator(this));
                }
            }
            for (int i = 0; i < ads.size(); i++) {
                AdBean ad = ads.get(i);
                if (ad.checkAd()) {
                    return ad;
                }
            }
        }
        return null;
    }

    public final AdBean getAdByPlaceAndSource(String placement, String source) {
        if (TextUtils.isEmpty(source)) {
            return getAdByPlace(placement);
        }
        ArrayList<AdBean> ads = adsByPlace.get(placement);
        if (ads != null && ads.size() > 0) {
            //广告排序
            if (ads.size() > 1) {
                //随机排序
                Collections.shuffle(ads);
                if (!TextUtils.equals(prioritySource, "0")) {
                    Collections.sort(ads, new SourcePriorityComparator(this));
                }
            }
            for (int i = 0; i < ads.size(); i++) {
                AdBean ad = ads.get(i);
                // Beans of other sources are passed over even when ready, so null means no ready
                // bean of that source.
                if (TextUtils.equals(ad.source, source) && ad.checkAd()) {
                    return ad;
                }
            }
        }
        return null;
    }

    public final boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Scans every placement's list but touches only beans whose own placement field matches.
     */
    public final boolean loadIfNeeded(Context context, String placement) {
        for (Iterator<ArrayList<AdBean>> iterator = adsByPlace.values().iterator(); iterator.hasNext(); ) {
            ArrayList<AdBean> ads = iterator.next();
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    AdBean ad = ads.get(i);
                    if (TextUtils.equals(ad.placement, placement)) {
                        boolean checkAd = ad.checkAd();
                        if (checkAd) {
                            // 1800000 ms is 30 minutes: a ready bean whose start time is older
                            // counts as stale and is loaded again.
                            if (System.currentTimeMillis() - ad.getStartTime() > 1800000L) {
                                checkAd = false;
                            }
                        }
                        if (!checkAd) {
                            ad.loadAd(context);
                        }
                        // Returns at the first fresh ready bean, so beans after it are neither
                        // checked nor loaded. Beans before it that were not ready have already
                        // been asked to load.
                        if (checkAd) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public final void loadAll(Context context) {
        if (adsByPlace.size() == 0) {
            try {
                loadConfig(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (cacheEnabled) {
            for (Iterator<ArrayList<AdBean>> iterator = adsByPlace.values().iterator(); iterator.hasNext(); ) {
                ArrayList<AdBean> ads = iterator.next();
                if (ads != null && ads.size() > 0) {
                    Iterator<AdBean> iterator1 = ads.iterator();
                    while (iterator1.hasNext()) {
                        iterator1.next().updateAd(context);
                    }
                }
            }
        }
    }

    public final void showInterstitial(Context context, String placement) {
        ArrayList<AdBean> ads = adsByPlace.get(placement);
        if (ads != null && ads.size() > 0) {
            //广告排序
            if (ads.size() > 1) {
                //随机排序
                Collections.shuffle(ads);
                if (!TextUtils.equals(prioritySource, "0")) {
                    Collections.sort(ads, new SourcePriorityComparator(this));
                }
            }
            int size = ads.size();
            for (int i = 0; i < size; ++i) {
                AdBean ad = ads.get(i);
                // Only a FacebookAdBean of type interstitial is shown, and no checkAd is made
                // here. AdMob beans never match, and at most one bean is asked to display.
                if (ad instanceof FacebookAdBean && TextUtils.equals("interstitial", ad.type)) {
                    ad.displayInterstitialAd(context);
                    return;
                }
            }
        }
    }

    public final boolean isAdAvailable(String placement) {
        // With caching off, every placement reports available, even one not in the config.
        if (!cacheEnabled) {
            return true;
        } else {
            ArrayList<AdBean> ads = adsByPlace.get(placement);
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    AdBean ad = ads.get(i);
                    if (ad.checkAd()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
