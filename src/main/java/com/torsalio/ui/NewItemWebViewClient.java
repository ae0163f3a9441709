package com.torsalio.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links open in the same view.
 */
public class NewItemWebViewClient extends WebViewClient {
    private final ActivityNewItem activity;

    public NewItemWebViewClient(ActivityNewItem activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
