/*
 * Runnable that sends one statistics GET request. UrlUtils.buildUrl turns the bundle into the
 * request URL, and the response body is read line by line to the end. A non-200 code or a thrown
 * exception is reported as an analytics event.
 */
package launcher.ads;

import android.os.Bundle;

import com.lib.util.IoUtils;
import com.lib.util.UrlUtils;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.asynchttp.MobclickAgentEvent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class StatisticsRequest implements Runnable {
        final String url;
        final Bundle params;

        StatisticsRequest(String url, Bundle params) {
            this.url = url;
            this.params = params;
        }

        @Override
        public final void run() {
            try {
                URL requestUrl = UrlUtils.buildUrl(url, params);
                HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
                // 30 s limits on connecting and on each read stop an unresponsive server from
                // holding the task indefinitely.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                // Both headers ask caches and proxies not to answer from a stored reply, so each
                // event reaches the server.
                conn.addRequestProperty("Cache-Control", "no-cache,max-age=0");
                conn.addRequestProperty("Pragma", "no-cache");
                conn.setRequestMethod("GET");
                conn.connect();
                StringBuffer response = new StringBuffer();
                InputStream inputStream = null;
                BufferedReader reader = null;
                try {
                    inputStream = conn.getInputStream();
                    int responseCode = conn.getResponseCode();
                    // A non-200 code is sent as the event value; reading of the body continues.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        MobclickAgentEvent.onEvent(LauncherApplication.getContext(),
                                "ad_our_static_connect_server_err_code_para", String.valueOf(responseCode));
                    }
                    if (inputStream != null) {
                        reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                        String line = "";

                        while ((line = reader.readLine()) != null) {
                            response.append(line);

                        }
                    }
                } finally {
                    // Both closes run even when reading fails, covering the raw stream and the
                    // reader that wraps it.
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(reader);
                }
            } catch (Exception e) {
                MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "ad_our_static_connect_server_err_code_para", e
                        .getMessage());
            }
        }
    }
