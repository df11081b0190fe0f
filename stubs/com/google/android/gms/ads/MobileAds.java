package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves. There
 * is no ad network behind these classes: every load succeeds at once with an empty ad, reported on the main thread.
 */
public final class MobileAds {

    /** The stand-in needs no set-up. */
    public static void initialize(Context context, String applicationId) {
    }
}
