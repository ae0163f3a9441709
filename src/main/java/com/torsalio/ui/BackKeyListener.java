package com.torsalio.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back goes back in the page's history first.
 */
public class BackKeyListener implements View.OnKeyListener {
    private final ActivityWeb activity;

    public BackKeyListener(ActivityWeb activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && activity.webView.canGoBack()) {
            activity.webView.goBack();
            return true;
        }
        return false;
    }
}
