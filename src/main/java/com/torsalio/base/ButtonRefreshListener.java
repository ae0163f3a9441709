package com.torsalio.base;

import android.view.View;

/**
 * The title bar's refresh button: runs the screen's refresh.
 */
public class ButtonRefreshListener implements View.OnClickListener {
    private final BaseActivity activity;

    public ButtonRefreshListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.notifyRefreshIncomplete();
    }
}
