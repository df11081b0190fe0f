package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Audience Network interstitial ad (see h). There is no ad network here: a() loads an empty ad,
 * which succeeds on the main thread (unless a test set nextLoadError); d() shows the loaded ad, reporting it
 * displayed, its impression and, as if the user closed it at once, dismissed; b() destroys it; c() tells whether it
 * is loaded.
 */
public class s {
    private u listener;
    private boolean loaded;
    /** For tests: the message of the error that the next load fails with; null, the default, for none. */
    public static String nextLoadError;

    public s(Context context, String placementId) {
    }

    public void a(u listener) {
        this.listener = listener;
    }

    public void a() {
        final String error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && error != null) {
                    listener.a(new g(error));
                } else if (listener != null) {
                    loaded = true;
                    listener.a();
                }
            }
        });
    }

    public void b() {
        listener = null;
        loaded = false;
    }

    public boolean c() {
        return loaded;
    }

    public boolean d() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        u shown = listener;
        shown.d();
        shown.c();
        shown.e();
        return true;
    }
}
