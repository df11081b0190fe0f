/*
 * Helpers for the feedback client. They keep a per-install id in a hidden file in the feedback
 * directory, convert feedback items to and from JSON arrays, launch the feedback screen with
 * version extras, and check connectivity. getUid uses FileUtils to create, write and read the id
 * file, so the id lasts as long as that file does.
 */
package com.example.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.example.model.FeedbackItem;
import com.example.feedback_client.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackUtils {

    /**
     * The first call creates the file and stores 20 random digits in it. Later calls return the
     * file's content with line breaks removed, or null if reading fails.
     */
    public static String getUid() {
        String uid;
        File uidFile = new File(FileUtils.getFeedbackDir(), ".uid.txt");
        if (!uidFile.exists()) {
            FileUtils.createFile(FileUtils.getFeedbackDir(), ".uid.txt");
            uid = randomDigits(20);
            if (!"".equals(uid) && uid != null) {
                FileUtils.writeFile(uid, FileUtils.getFeedbackDir(), ".uid.txt");
            }
        } else {
            uid = FileUtils.readFile(FileUtils.getFeedbackDir(), ".uid.txt");
        }
        return uid;
    }

    /**
     * Each digit is Math.random() times 10, cast down to an int in 0 to 9. The list is local to
     * each call and starts empty, so the digits are recorded and returned.
     */
    private static String randomDigits(int length) {
        List<String> intArray = new ArrayList<String>();
        StringBuffer randomCode = new StringBuffer("");
        for (int i = 0; i < length; i++) {
            randomCode.append((int) (Math.random() * 10));
        }
        String randomCodeString = randomCode.toString();
        if (intArray.contains(randomCodeString)) {
            randomDigits(length);
            return "";
        } else {
            intArray.add(randomCodeString);
            return randomCodeString;
        }
    }

    /**
     * Expects an array of objects with content, source, time and read fields. On a JSONException
     * the loop stops and the items parsed so far are returned.
     */
    public static List<FeedbackItem> parseFeedbacks(String json) {
        List<FeedbackItem> feedbacks = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                FeedbackItem item = new FeedbackItem();
                item.content = object.getString("content");
                // getString also accepts a numeric source, as toJsonArray writes it. A non-numeric
                // source throws a NumberFormatException, which is not caught here.
                item.source = Integer.valueOf(object.getString("source"));
                item.time = object.getString("time");
                item.read = object.getBoolean("read");
                feedbacks.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feedbacks;
    }

    /**
     * Writes the same four fields that parseFeedbacks reads, so the two round-trip. Only
     * timeMillis is left out.
     */
    public static JSONArray toJsonArray(List<FeedbackItem> feedbacks) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < feedbacks.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("content", feedbacks.get(i).content);
                object.put("time", feedbacks.get(i).time);
                object.put("source", feedbacks.get(i).source);
                object.put("read", feedbacks.get(i).read);
                // If a put throws, that item is skipped and the rest are still added.
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    public static void openFeedbackActivity(Context context, String productName, int statusBarColor) {
        try {
            // Both values come from the app's own package info. If the lookup fails, nothing is
            // launched.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);

            Intent intent = new Intent("feedback.intent.openactivity");
            intent.setClass(context, MainActivity.class);
            // Needed because the context passed in may not be an Activity, and starting an
            // activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("product_name", productName);
            intent.putExtra("product_version", versionName);
            intent.putExtra("product_version_code", versionCode);
            intent.putExtra("status_bar_color", statusBarColor);
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any reported network is CONNECTED. It returns false when the manager
     * is null or reports no networks.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Here time is epoch milliseconds as text. It is kept in timeMillis and also formatted in the
     * default time zone, so "0" in a UTC zone becomes "1970-01-01 00:00:00".
     */
    public static List<FeedbackItem> parseFeedbacksWithTime(String json) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //指定格式
        List<FeedbackItem> feedbacks = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                FeedbackItem item = new FeedbackItem();
                item.content = object.getString("content");
                item.source = Integer.valueOf(object.getString("source"));

                String timeStr = object.getString("time");
                // Text that is not a number throws a NumberFormatException, which this catch block
                // does not handle.
                long timeLong = Long.parseLong(timeStr);
                item.timeMillis = timeLong;//记录时间对应的毫秒数
                item.time = time.format(new Date(timeLong));
                Log.i("Feedback time", timeStr+": timeStr "+timeLong+ ": timeLong "+ new Date(timeLong)+": Date");

                // Every item parsed here starts unread, whatever the JSON holds.
                item.read = false;
                feedbacks.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feedbacks;
    }

}
