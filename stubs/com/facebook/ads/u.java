package com.facebook.ads;

/** Stand-in for the Audience Network interstitial listener (see h): d() the ad is displayed, e() it was dismissed. */
public interface u extends h {
    void d();

    void e();
}
