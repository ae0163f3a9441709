package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/** Opens the order list of the simulated account with "choose" 4. */
public class TodayCancelClickListener implements View.OnClickListener {
    private final ActivityDetail activity;

    public TodayCancelClickListener(ActivityDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityDetailList.class).putExtra("choose", 4));
    }
}
