package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/** Opens the order list of the simulated account with "choose" 0. */
public class TodayDealClickListener implements View.OnClickListener {
    private final ActivityDetail activity;

    public TodayDealClickListener(ActivityDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityDetailList.class).putExtra("choose", 0));
    }
}
