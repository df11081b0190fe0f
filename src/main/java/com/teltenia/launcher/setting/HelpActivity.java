/*
 * Shows a local HTML page from the app assets in a WebView, chosen by an int extra: help, privacy
 * policy, terms or about. The policy and terms pages have Chinese variants used under a Chinese
 * default locale. A WebViewClient shows a spinner dialog while pages load under the default cache
 * mode. On the first load error it switches to cache-first mode and reloads the failing URL. Back
 * steps through WebView history before leaving, and lifecycle callbacks report pause and resume to
 * ActivityStatsTracker and release the WebView on destroy.
 */
package com.teltenia.launcher.setting;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltenia.launcher.R;
import com.analytics.report.ActivityStatsTracker;

import java.util.Locale;

public class HelpActivity extends BaseCompatActivity {

    WebView mWebView = null;

    ProgressDialog mProgressDialog;

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The spinner appears only under the default cache mode, so the cache-first retry
            // after an error shows none.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                // Created once and reused for later pages.
                if (mProgressDialog == null){
                    mProgressDialog = new ProgressDialog(com.teltenia.launcher.setting.HelpActivity.this);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setMessage("loading…");
                    mProgressDialog.setCancelable(true);
                }
                mProgressDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Retries only once: after the switch the cache mode is no longer LOAD_DEFAULT, so a
            // second error just dismisses the dialog.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(failingUrl);
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An extra value of 100 hides the title. requestWindowFeature must run before any content
        // is set, so it comes first here.
        if (getIntent().getIntExtra("show_or_hide_title", 101) == 100){
           requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_webview);

        String sendUrl = null;
        mWebView = (WebView) findViewById(R.id.browser);
        mWebView.setVisibility(View.VISIBLE);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(mWebViewClient);
        
        // 201 is help and is also the default when the extra is absent; 205 is privacy, 206 terms
        // and 202 about.
        int webview_which = getIntent().getIntExtra("switch_webview_select", 201);
        switch (webview_which){
            case 201:
                sendUrl = "file:///android_asset/help.html";
                break;
            case 205:
                setTitle(R.string.POLICY);
                // Compares only the language code, so any Chinese region gets the _zh page.
                sendUrl = TextUtils.equals(Locale.getDefault().getLanguage(), Locale.CHINESE.getLanguage()) ?
                        "file:///android_asset/privacy_zh.html" : "file:///android_asset/privacy.html";
                break;
            case 206:
                setTitle(R.string.TERM);
                sendUrl = TextUtils.equals(Locale.getDefault().getLanguage(), Locale.CHINESE.getLanguage()) ?
                        "file:///android_asset/terms_zh.html" : "file:///android_asset/terms.html";
                break;
            case 202:
                setTitle(R.string.about_launcher);
                sendUrl="file:///android_asset/about.html";
                break;
            default:
                break;
        }
        mWebView.loadUrl(sendUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // destroy releases the WebView's resources, and the field is nulled so later callbacks
            // skip it.
            mWebView.destroy();
            mWebView = null;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page in the WebView while there is one; only then does the
        // activity handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStatsTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStatsTracker.onResume(this);
    }
}
