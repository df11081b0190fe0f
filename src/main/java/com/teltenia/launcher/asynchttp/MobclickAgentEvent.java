/*
 * Forwards named events, optionally tagged with one key, to d, and logs each one under d's class
 * name.
 */
package com.teltenia.launcher.asynchttp;

import android.content.Context;

import com.b.a.d;
import com.teltenia.launcher.util.Slog;

import java.util.HashMap;

public final class MobclickAgentEvent {
    public static final String[] MOBCLICK_TYPES = new String[]{"type1", "type2", "type3",
            "type4", "type5", "type6", "type7", "type8", "type9", "type10"};

    public static void onEvent(Context context, String eventId, String key) {
        // The key goes under the entry "type" in a fresh one-entry map for d.a.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", key);
        d.a(context, eventId, map);
        Slog.i(d.class.getName(), eventId + " " + key);
    }

    public static void onEvent(Context context, String eventId) {
        d.b(context, eventId);
        Slog.i(d.class.getName(), eventId);
    }
}
