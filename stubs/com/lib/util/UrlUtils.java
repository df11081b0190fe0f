package com.lib.util;

import android.net.Uri;
import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;

/** Stand-in for the maker's in-house URL helpers (com.lib.util), which can't be had. */
public final class UrlUtils {

    /** The URL with each entry of the bundle appended as an encoded query parameter. */
    public static URL buildUrl(String url, Bundle params) throws MalformedURLException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        return new URL(builder.build().toString());
    }
}
