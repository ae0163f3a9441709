package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/** Opens the order list of the simulated account with "choose" 3. */
public class HistoryEntrustClickListener implements View.OnClickListener {
    private final ActivityDetail activity;

    public HistoryEntrustClickListener(ActivityDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityDetailList.class).putExtra("choose", 3));
    }
}
