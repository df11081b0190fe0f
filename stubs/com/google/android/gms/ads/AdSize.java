package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' banner size in dp (see MobileAds). */
public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
