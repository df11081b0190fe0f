/*
 * Static entry points that queue network work on the shared pool in ThreadPoolUtils and return at
 * once, wrapping each request with the caller's callback in an HttpRequestRunnable.
 */
package com.teltenia.launcher.asynchttp;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public final class AsynHttpRequest {
    public static String tag = "AsynHttpRequest";

    /**
     * Fixes send type 2, no map, no caching and 0; a malformed url throws here before anything is
     * queued.
     */
    public static void requestByGet(final Context context, final ObserverCallBack callBack, String url) throws IOException {
        doAsynRequest(2, null, context, callBack, new URL(url), false, 0);
    }

    public static void doAsynRequest(final int sendType, final Map<String, String> map,
                                     final Context context, final ObserverCallBack callBack,
                                     final URL url, final boolean isCache, final int intUrl) {
        ThreadPoolUtils.execute(new HttpRequestRunnable(sendType, map, context, callBack, url, isCache, intUrl));
    }

    public static void doRunnableAsyncTask(Runnable runnable) {
        ThreadPoolUtils.execute(runnable);
    }
}
