package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/**
 * The watchlist's header: opens the watchlist editor.
 */
public class HeaderClickListener implements View.OnClickListener {
    private final ActivitySelfSelect activity;

    public HeaderClickListener(ActivitySelfSelect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivitySelection.class));
    }
}
