package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/** Opens the order list of the simulated account with "choose" 2. */
public class HistoryDealClickListener implements View.OnClickListener {
    private final ActivityDetail activity;

    public HistoryDealClickListener(ActivityDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityDetailList.class).putExtra("choose", 2));
    }
}
