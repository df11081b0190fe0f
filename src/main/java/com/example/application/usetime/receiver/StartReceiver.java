/*
 * Counts screen unlocks per day in private shared preferences. On each user-present broadcast it
 * drops the entry under the first key from DayKeys and adds one to the count under the second key.
 */
package com.example.application.usetime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.application.usetime.utils.DayKeys;

/**
 * 接受 解锁广播
 * 1、记录解锁次数
 */

public class StartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcast actions reach this receiver but change nothing.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
            SharedPreferences shared = context.getSharedPreferences("unlock_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            String yesterdayKey = DayKeys.getKeys()[0];
            String todayKey = DayKeys.getKeys()[1];
            int count = shared.getInt(yesterdayKey, 0);
            // The first key is removed only when it holds a positive count, so the stored keys do
            // not pile up.
            if (count > 0) editor.remove(yesterdayKey);
            count = shared.getInt(todayKey, 0);
            // Pre-increment stores the new total. A stored 3 becomes 4, and a missing key counts
            // as 0, so it becomes 1.
            editor.putInt(todayKey, ++count);
            // commit writes the removal and the increment together, synchronously, before
            // onReceive returns.
            editor.commit();
        }
    }
}
