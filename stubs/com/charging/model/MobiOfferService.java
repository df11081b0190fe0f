package com.charging.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.b.a.d;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the maker's in-house cross-promotion service (com.charging.model), which can't be had. The real one
 * downloads its offers from the maker's server; here they are the JSON array kept under "offers" in the
 * preferences file "mobi_offer" (objects with MobiOfferBean's field names), clicks are counted there, and the offer
 * statistics go to the analytics agent.
 */
public final class MobiOfferService {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mobi_offer", Context.MODE_PRIVATE);
    }

    public static ArrayList<MobiOfferBean> loadOffers(Context context) throws JSONException {
        JSONArray array = new JSONArray(prefs(context).getString("offers", "[]"));
        ArrayList<MobiOfferBean> offers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            MobiOfferBean offer = new MobiOfferBean();
            offer.offerId = json.optInt("offerId");
            offer.packageName = json.optString("packageName");
            offer.offerName = json.optString("offerName");
            offer.iconUrl = json.optString("iconUrl");
            offer.link = json.optString("link");
            offer.linkType = json.optInt("linkType");
            offer.adSource = json.optString("adSource");
            offers.add(offer);
        }
        return offers;
    }

    /** A store web page as the store app's address. */
    public static String getMarketUrl(String link) {
        return link.replace("https://play.google.com/store/apps/", "market://");
    }

    /** A pay-per-install link is opened as it is, so that it counts the install. */
    public static String getCpiUrl(String link) {
        return link;
    }

    public static String getDirectUrl(String link) {
        return link;
    }

    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
    }

    public static void recordClick(Context context) {
        prefs(context).edit().putInt("clicks", prefs(context).getInt("clicks", 0) + 1).apply();
    }

    public static void recordShow(Context context, String offerId, String placement, String name, String source) {
        reportOfferEvent(context, offerId, placement, name, source, "show");
    }

    public static void reportOfferEvent(Context context, String offerId, String placement, String name, String source,
            String action) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("offer_id", offerId);
        attributes.put("placement", placement);
        attributes.put("name", name);
        attributes.put("source", source);
        d.a(context, "offer_" + action, attributes);
    }

    /** True once a day has passed since the offers were last loaded. */
    public static boolean shouldLoadOffers(Context context) {
        return System.currentTimeMillis() - prefs(context).getLong("load_time", 0) >= 86400000L;
    }

    /** The offer request's configuration, kept under "config". */
    public static String getOfferConfig(Context context) {
        return prefs(context).getString("config", "");
    }

    /** Loads the offers of this configuration; with no server here the offers kept stay, and the load time is noted. */
    public static void loadOffers(Context context, String config) {
        prefs(context).edit().putLong("load_time", System.currentTimeMillis()).apply();
    }
}
