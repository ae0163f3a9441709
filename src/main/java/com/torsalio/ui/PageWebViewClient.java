package com.torsalio.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links open in the same view.
 */
public class PageWebViewClient extends WebViewClient {
    private final ActivityWeb activity;

    public PageWebViewClient(ActivityWeb activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
