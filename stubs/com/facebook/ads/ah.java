package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Stand-in for the Audience Network native-ads manager (see h). There is no ad network here: a(flags) loads the
 * asked number of empty native ads, which succeeds on the main thread; a() is the number loaded and b() hands them
 * out in turn; c() turns off automatic refreshing, which the stand-in never does anyway.
 */
public class ah {
    private final int count;
    private final ArrayList<ac> ads = new ArrayList<>();
    private ak listener;
    private int next;

    public ah(Context context, String placementId, int count) {
        this.count = count;
    }

    public void a(ak listener) {
        this.listener = listener;
    }

    public void c() {
    }

    public void a(EnumSet<ag> cacheFlags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    ads.add(new ac());
                }
                if (listener != null) {
                    listener.f();
                }
            }
        });
    }

    public int a() {
        return ads.size();
    }

    public ac b() {
        return ads.isEmpty() ? null : ads.get(next++ % ads.size());
    }
}
