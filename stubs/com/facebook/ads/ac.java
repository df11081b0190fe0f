package com.facebook.ads;

/**
 * Stand-in for the Audience Network native ad (see h). There is no ad network here: the ad is empty and reports no
 * events to its listener.
 */
public class ac {

    public void a(h listener) {
    }
}
