package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' full-screen ad (see MobileAds). A load succeeds on the main thread (unless a test
 * set nextLoadError); showing the loaded ad reports it opened and, as if the user closed it at once, closed, after
 * which it must be loaded again.
 */
public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    /** For tests: the error code that the next load fails with; -1, the default, for none. */
    public static int nextLoadError = -1;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored and never checked, unlike Google Mobile Ads, whose loadAd throws while the unit id
     * is unset.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        final int error = nextLoadError;
        nextLoadError = -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error >= 0) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(error);
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        }
    }
}
