package com.charging.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the maker's in-house advertising-id helper (com.charging.util), which can't be had. Without Google
 * Play services the id is a random one made on first use and kept, as the advertising id is kept until reset.
 */
public final class GaidUtils {

    public static String getGaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gaid", Context.MODE_PRIVATE);
        String gaid = prefs.getString("gaid", null);
        if (gaid == null) {
            gaid = UUID.randomUUID().toString();
            prefs.edit().putString("gaid", gaid).apply();
        }
        return gaid;
    }
}
