package com.lib.facebookad;

import android.content.Context;

import com.facebook.ads.ah;

/**
 * Stand-in for the maker's in-house holder of a shared Facebook native-ads manager (com.lib.facebookad), which
 * can't be had. Nothing here loads a shared manager, so it has none to give.
 */
public final class FacebookAdManager {
    private static final FacebookAdManager INSTANCE = new FacebookAdManager();

    public static FacebookAdManager getInstance(Context context) {
        return INSTANCE;
    }

    public ah getAdsManager() {
        return null;
    }
}
