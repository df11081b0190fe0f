/*
 * Runs one HTTP GET on whatever thread executes it and passes the body text, or null, to an
 * ObserverCallBack. run opens the connection with 10-second timeouts and no-cache headers, reads
 * the body as UTF-8, and closes everything in finally. It then logs whether the body contains
 * "success" and only after that calls back. The request fields other than url and callBack are
 * carried only so a repeat request can be handed to AsynHttpRequest.doAsynRequest.
 */
package com.teltenia.launcher.asynchttp;

import android.content.Context;
import android.util.Log;

import com.lib.util.IoUtils;
import com.teltenia.launcher.util.Slog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 线程执行
 */
final class HttpRequestRunnable implements Runnable {
    /**
     * 方式
     */
    final int sendType;
    /**
     * 参数
     */
    final Map<String, String> map;
    final Context context;
    final ObserverCallBack callBack;
    /**
     * 请求Url
     */
    final URL url;
    final boolean isCache;
    final int intUrl;
    /**
     * 是否需要重新请求一次
     */
    final boolean needAgain;

    /**
     * Fetches url once with GET and hands the body, or null on any failure, to callBack on the
     * pool thread.
     */
    public HttpRequestRunnable(int sendType, Map<String, String> map, Context context, ObserverCallBack callBack,
                      URL url, boolean isCache, int intUrl) {
        this.sendType = sendType;
        this.map = map;
        this.context = context;
        this.callBack = callBack;
        this.url = url;
        this.isCache = isCache;
        this.intUrl = intUrl;
        // With needAgain false, the resend branch below never runs.
        this.needAgain = false;
    }

    @Override
    public final void run() {
        String result = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        HttpURLConnection conn = null;

        try {
            // openConnection does not contact the server yet, so the timeouts, headers and method
            // set below take effect because they all come before connect().
            conn = (HttpURLConnection) url.openConnection();
            Slog.i(AsynHttpRequest.tag, "请求的Url" + url);
            // 连接超时（10秒）
            conn.setConnectTimeout(10000);
            // 读取超时（10秒）
            conn.setReadTimeout(10000);

            conn.addRequestProperty("Cache-Control", "no-cache,max-age=0");
            conn.addRequestProperty("Pragma", "no-cache");
            // 使用GET方式请求
            conn.setRequestMethod("GET");

            // 开始联接
            conn.connect();
            // getInputStream throws for an error status such as 404 or 500, which lands in the
            // catch with result still null, so an error body is never read.
            inputStream = conn.getInputStream();
            StringBuffer buffer = new StringBuffer();
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String data = "";
            // readLine strips line breaks, so a multi-line body arrives joined without separators.
            while ((data = reader.readLine()) != null) {
                buffer.append(data);
            }
            result = new String(buffer);
        } catch (Exception e) {
            // result stays null on failure
        } finally {
            // Runs on failure too, so the stream and reader are closed and the connection is
            // released either way.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(reader);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The body only counts as success if it contains "success". Anything else, including null,
        // is logged as a failure but still reaches the callback.
        if (result != null && result.contains("success")) {
            Slog.i(AsynHttpRequest.tag, "请求成功" + result);
        } else {
            Slog.i(AsynHttpRequest.tag, "请求失败" + result);
            if (needAgain) {
                AsynHttpRequest.doAsynRequest(sendType, map,
                        context, callBack, url, isCache, intUrl);
            }
        }

        // Exceptions from the callback are swallowed so they cannot end the pool thread.
        try {
            // 进行回调
            if (callBack != null) {
                // The callback runs on the thread that ran this runnable, not on the main thread,
                // so a callback that touches views has to post to the main thread itself.
                callBack.back(result);
                if (result != null) {
                    // The body is logged a second time, under its own tag, only when the callback
                    // returned without throwing.
                    Log.i("httpurl", result);
                }
            }
        } catch (Exception e) {
        }
    }
}
