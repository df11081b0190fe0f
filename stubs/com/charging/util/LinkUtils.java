package com.charging.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the maker's in-house link opener (com.charging.util), which can't be had. */
public final class LinkUtils {

    /** Opens the link (a store or web address) in the app that handles it; nothing happens if none does. */
    public static void openLink(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
