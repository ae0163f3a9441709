package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/** The simulated account's query menu (today's and history orders). */
public class DetailClickListener implements View.OnClickListener {
    private final ActivityMoNiTrade activity;

    public DetailClickListener(ActivityMoNiTrade activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityDetail.class));
    }
}
