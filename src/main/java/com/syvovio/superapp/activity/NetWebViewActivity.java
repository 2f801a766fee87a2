/*
 * Shows the page named by the "hrefUrl" extra in a WebView with JavaScript, DOM storage, app cache
 * and file access enabled. Links open inside the same view, except URLs starting with either of
 * two checked prefixes, which are dropped. The back image closes the screen.
 */
package com.syvovio.superapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.syvovio.light.R;

public class NetWebViewActivity extends BaseActivity {

    private ImageView mIvBack;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must come before setContentView; any exception during setup is printed and the
            // activity stays open.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_net_web_view);
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        String hrefUrl = getIntent().getStringExtra("hrefUrl");
        // With a missing or empty extra, no client is set and nothing loads.
        if (!TextUtils.isEmpty(hrefUrl)) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true for every URL stops the WebView navigating on its own; other
                    // URLs are reloaded here in the same view.
                    if (url.startsWith("tbopen") || url.startsWith("tmall")) {
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            mWebView.loadUrl(hrefUrl);
        }
    }

    private void initView() {
        // Runs before initData, which relies on mWebView being set.
        mWebView = (WebView) findViewById(R.id.webview);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
